/*
 * Checks that the trimmed phone has 11 characters, disables the tapped button, sets countdown to
 * 60 and starts the refresh timer. It then requests the code on a worker thread. The server's msg,
 * or the bind-failed text on any exception, reaches the handler as message 3.
 */
package com.mivinex.pingke.module.personal;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.talreria.bobo.R;

/** Get code: asks the server to send a binding code to the phone typed, then waits 60 s before another. */
class GetCodeClickListener implements View.OnClickListener {

	private final PersonalActivity activity;

	GetCodeClickListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String phone = activity.bindPhoneEdit.getText().toString().trim();
		// Only the length is checked: any 11 characters pass.
		if (phone.length() != 11) {
			Toast.makeText(activity, R.string.bind_phone_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		v.setEnabled(false);
		activity.countdown = 60;
		activity.startRefreshTimer();
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String text;
				try {
					JSONObject answer = activity.profileManager.requestBindCode(phone);
					text = answer.getString("msg");
				} catch (Exception e) {
					text = activity.getString(R.string.bind_failed);
				}
				activity.handler.sendMessage(Message.obtain(activity.handler, 3, text));
			}
		});
	}
}
