package com.mivinex.pingke.module.personal;

import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.talreria.bobo.R;

/**
 * Bind: sends the phone and code to the server. Bound: the profile is read again and shown. The
 * phone belongs to another account (code 2): this device's user data goes and the app starts again.
 */
class BindClickListener implements View.OnClickListener {

	private final PersonalActivity activity;

	BindClickListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String phone = activity.bindPhoneEdit.getText().toString().trim();
		final String code = activity.bindCodeEdit.getText().toString().trim();
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject answer = activity.profileManager.bindPhone(phone, code);
					int result = answer.getIntValue("code");
					if (result == 0) {
						activity.profileManager.fetchUserInfo();
						activity.handler.post(activity.refreshRunnable);
						return;
					} else if (result == 2) {
						activity.handler.post(new Runnable() {
							@Override
							public void run() {
								activity.restartApp();
							}
						});
						return;
					}
					activity.handler.sendMessage(Message.obtain(activity.handler, 3, answer.getString("msg")));
				} catch (Exception e) {
					activity.handler.sendMessage(Message.obtain(activity.handler, 3, activity.getString(R.string.bind_failed)));
				}
			}
		});
	}
}
