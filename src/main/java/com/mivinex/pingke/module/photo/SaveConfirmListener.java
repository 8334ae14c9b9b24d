/*
 * The yes button of the save question. It closes the question, then starts the paid save of the
 * picture that was fixed when the question was built.
 */
package com.mivinex.pingke.module.photo;

import android.view.View;

import com.mivinex.pingke.model.vo.PictureInfo;

/** Agrees to pay for saving the picture. */
class SaveConfirmListener implements View.OnClickListener {

	private final PhotoDetailsActivity activity;
	private final PictureInfo picture;

	SaveConfirmListener(PhotoDetailsActivity activity, PictureInfo picture) {
		this.activity = activity;
		this.picture = picture;
	}

	@Override
	public void onClick(View v) {
		// The picture comes from this listener, not from the current page, so turning the page
		// can't change which picture is saved.
		activity.dialog.cancel();
		activity.saveImage(picture);
	}
}
