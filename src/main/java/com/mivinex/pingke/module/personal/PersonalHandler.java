package com.mivinex.pingke.module.personal;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/** The profile page's messages: 1 the server's profile is stored, 2 new gold (arg1) and charm (arg2), 3 a message to show, 8 the page is back. */
class PersonalHandler extends Handler {

	private final PersonalActivity activity;

	PersonalHandler(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.userInfo = activity.profileManager.getUserInfo();
			activity.refreshProfile();
			break;
		case 2:
			if (activity.userInfo != null) {
				activity.userInfo.gold = msg.arg1;
				activity.userInfo.charm = msg.arg2;
				activity.goldView.setText(String.valueOf(msg.arg1));
				activity.updateCharmView();
			}
			break;
		case 3:
			Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			break;
		case 8:
			activity.refreshProfile();
			break;
		}
	}
}
