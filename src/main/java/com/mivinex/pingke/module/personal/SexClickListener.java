package com.mivinex.pingke.module.personal;

import android.view.View;

/** Each tap switches the pending sex between male ("1") and female ("0"), starting from the stored one. */
class SexClickListener implements View.OnClickListener {

	private final PersonalActivity activity;
	private final String sex;

	SexClickListener(PersonalActivity activity, String sex) {
		this.activity = activity;
		this.sex = sex;
	}

	@Override
	public void onClick(View v) {
		String current = activity.sex.length() > 0 ? activity.sex : sex;
		activity.sex = "1".equals(current) ? "0" : "1";
		activity.sexView.setText("1".equals(activity.sex) ? "男" : "女");
	}
}
