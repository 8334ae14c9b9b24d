/*
 * Clears up after the phone-binding popup, however it was closed: the countdown timer stops and
 * the page lets go of the popup's two buttons.
 */
package com.mivinex.pingke.module.personal;

import android.content.DialogInterface;

/** The phone-binding popup closed: its countdown stops. */
class PopupDismissListener implements DialogInterface.OnDismissListener {

	private final PersonalActivity activity;

	PopupDismissListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.stopRefreshTimer();
		// UpdateTask returns early while getCodeButton is null, so a tick already posted to the
		// main thread won't touch the closed popup's button.
		activity.getCodeButton = null;
		activity.bindButton = null;
	}
}
