package com.mivinex.pingke.module.guide;

import android.view.View;

/** The ad page's back button: leaves it (for the home). */
class BackClickListener implements View.OnClickListener {

	private final LuncherAdActivity activity;

	BackClickListener(LuncherAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
