/*
 * Closes the delete dialog and nothing else: the theme's status and zip stay as they were, and the
 * fragment passed in is not kept.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;

/** The delete dialog's cancel. */
public class DeleteCancelListener implements View.OnClickListener {

	private final ConfirmDialog dialog;

	public DeleteCancelListener(LocalThemeFragment fragment, ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
