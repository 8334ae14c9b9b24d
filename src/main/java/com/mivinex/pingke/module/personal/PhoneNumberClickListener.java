package com.mivinex.pingke.module.personal;

import android.view.View;

/** A tap on the empty phone number opens the phone-binding popup. */
class PhoneNumberClickListener implements View.OnClickListener {

	private final PersonalActivity activity;

	PhoneNumberClickListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPopupDialog(activity);
	}
}
