package com.mivinex.pingke.module.photo;

import android.view.View;

/** The lock icon or the footer: offers to unlock the next pictures. */
class LockClickListener implements View.OnClickListener {

	private final PhotoGridActivity activity;

	LockClickListener(PhotoGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.offerUnlock();
	}
}
