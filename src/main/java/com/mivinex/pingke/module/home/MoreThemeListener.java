package com.mivinex.pingke.module.home;

import android.content.Intent;
import android.view.View;

/** "More" of a theme section: the main tabs switch to the theme tab (with the section's index). */
class MoreThemeListener implements View.OnClickListener {

	private final HomeNewActivity activity;
	private final int index;

	MoreThemeListener(HomeNewActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.sendBroadcast(new Intent("morethemeaction").putExtra("index", index));
	}
}
