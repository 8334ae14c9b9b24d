/*
 * Cancels SigninActivity's resultDialog on a tap. The dialog is read from the activity at click
 * time, so whichever dialog it holds then is closed.
 */
package com.mivinex.pingke.module.integral;

import android.view.View;

/** The result dialog's button: closes it. */
class SigninDialogListener implements View.OnClickListener {

	private final SigninActivity activity;

	SigninDialogListener(SigninActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resultDialog.cancel();
	}
}
