/*
 * Holds the exact ResultDialog it closes, given when it is built; a tap only dismisses that
 * dialog, and nothing on the grid is reloaded here.
 */
package com.mivinex.pingke.module.photo;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.ResultDialog;

/** Closes the "unlocked" dialog. */
class GridUnlockSuccessListener implements View.OnClickListener {

	private final PhotoGridActivity activity;
	private final ResultDialog dialog;

	GridUnlockSuccessListener(PhotoGridActivity activity, ResultDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
