package com.mivinex.pingke.module.personal;

import android.content.DialogInterface;

/** The birthday picker closed: the birthday row is no longer marked. */
class BirthDismissListener implements DialogInterface.OnDismissListener {

	private final PersonalActivity activity;

	BirthDismissListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.birthLayout.setSelected(false);
	}
}
