package com.mivinex.pingke.module.personal;

import android.view.View;

/** When the signature loses the focus, a changed signature is written to the profile at once. */
class SignFocusListener implements View.OnFocusChangeListener {

	private final PersonalActivity activity;

	SignFocusListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String sign = activity.signEdit.getText().toString().trim();
		if (!hasFocus && activity.userInfo != null && !sign.equals(activity.userInfo.sign)) {
			activity.userInfo.sign = sign;
			activity.userInfo.verCode += 1;
			activity.profileManager.updateUserInfo(activity.userInfo);
		}
	}
}
