/*
 * Holds the ConfirmDialog it sits on. A tap only cancels that dialog, so no unlock request is sent
 * and no points are added.
 */
package com.mivinex.pingke.module.photo;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;

/** Declines unlocking the next pictures. */
class UnlockImagesCancelListener implements View.OnClickListener {

	private final PhotoGridActivity activity;
	private final ConfirmDialog dialog;

	UnlockImagesCancelListener(PhotoGridActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
