/*
 * Carries the row index, the type and the picture database from the cost dialog to requestUnlock.
 * These are the same three values UnlockTypeCallback takes, where the index picks the row for
 * lockPhotoType.
 */
package com.mivinex.pingke.module.photo;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.db.PictureInfoContract;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;

/** "开启" on the cost dialog: closes it and asks the server to open the type. */
class UnlockTypeClickListener implements View.OnClickListener {

	private final PhotoActivity activity;
	private final int index;
	private final PhotoTypeInfo info;
	private final PictureInfoContract pictureDB;
	private final ConfirmDialog dialog;

	UnlockTypeClickListener(PhotoActivity activity, int index, PhotoTypeInfo info, PictureInfoContract pictureDB,
			ConfirmDialog dialog) {
		this.activity = activity;
		this.index = index;
		this.info = info;
		this.pictureDB = pictureDB;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is cancelled before the request, using values that were fixed when the dialog
		// was built.
		dialog.cancel();
		activity.requestUnlock(index, info, pictureDB);
	}
}
