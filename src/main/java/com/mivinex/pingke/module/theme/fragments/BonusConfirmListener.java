/*
 * Only dismisses the newbie reward dialog; the activity passed in is not kept, so the tap has no
 * other effect.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.NewbieRewardDialog;

/** The newbie reward's button. */
public class BonusConfirmListener implements View.OnClickListener {

	private final NewbieRewardDialog dialog;

	public BonusConfirmListener(ThemeNewActivity activity, NewbieRewardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
