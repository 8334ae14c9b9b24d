/*
 * Runs on the main looper, so ThemeInfoActivity's views can be changed from any thread that sends
 * it a message.
 */
package com.mivinex.pingke.module.theme;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talreria.bobo.R;

/** The preview screen: 1002 buy failed, 1004 applied (the button shows it in use), 1005 error. */
public class InfoMessageHandler extends Handler {

	private final ThemeInfoActivity activity;

	public InfoMessageHandler(ThemeInfoActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null useProgress means the views are not set up, and the message is dropped.
		if (activity.useProgress == null) {
			return;
		}
		activity.useProgress.setVisibility(View.GONE);
		// Only 1004 counts as success. 1002, 1005 and every other code take the failure branch,
		// restore the use image and show the failure toast.
		if (msg.what == 1004) {
			activity.useIcon.setVisibility(View.VISIBLE);
			// Made unclickable so an applied theme cannot be applied again from this screen.
			activity.useButton.setClickable(false);
			Toast.makeText(activity, R.string.theme_applied, Toast.LENGTH_SHORT).show();
		} else {
			activity.useTextImage.setImageResource(R.drawable.theme_info_use);
			Toast.makeText(activity, R.string.theme_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
