package com.mivinex.pingke.module.personal;

import android.view.View;

/** The phone-binding popup's close button. */
class ProfileClickListener implements View.OnClickListener {

	private final PersonalActivity activity;

	ProfileClickListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
	}
}
