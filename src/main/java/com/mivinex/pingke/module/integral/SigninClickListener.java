/*
 * Forwards a tap on the view it is set on to SigninActivity.signIn and keeps no state of its own.
 */
package com.mivinex.pingke.module.integral;

import android.view.View;

/** The sign-in button: signs in. */
class SigninClickListener implements View.OnClickListener {

	private final SigninActivity activity;

	SigninClickListener(SigninActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.signIn();
	}
}
