/*
 * Closes the ResultDialog it was given, then opens the grid for the type fixed at construction.
 * UnlockTypeCallback calls showUnlockSuccess only when the opening cost points; a free opening
 * goes straight to the grid.
 */
package com.mivinex.pingke.module.photo;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.ResultDialog;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;

/** Closes the "opened" dialog and shows the type's pictures. */
class UnlockSuccessListener implements View.OnClickListener {

	private final PhotoActivity activity;
	private final ResultDialog dialog;
	private final PhotoTypeInfo info;

	UnlockSuccessListener(PhotoActivity activity, ResultDialog dialog, PhotoTypeInfo info) {
		this.activity = activity;
		this.dialog = dialog;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the grid starts, so it is gone when the user comes back
		// to this screen.
		dialog.dismiss();
		activity.openPhotoGrid(info);
	}
}
