/*
 * Sits on the save question's cancel button; cancel(), unlike dismiss(), also runs any cancel
 * listener set on activity.dialog.
 */
package com.mivinex.pingke.module.photo;

import android.view.View;

/** Closes the save question. */
class DialogCancelListener implements View.OnClickListener {

	private final PhotoDetailsActivity activity;

	DialogCancelListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.cancel();
	}
}
