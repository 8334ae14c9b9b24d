package com.mivinex.pingke.module.personal;

import android.view.Gravity;

/** After a phone is bound: the popup goes and the page shows the number. */
class RefreshTask implements Runnable {

	private final PersonalActivity activity;

	RefreshTask(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissPopup();
		activity.userInfo = activity.profileManager.getUserInfo();
		activity.phoneNumberView.setText(activity.userInfo.phone);
		activity.phoneNumberView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		activity.phoneNumberView.setOnClickListener(null);
	}
}
