/*
 * Opens ThemeNewActivity from HomeActivity when the tile animation ends, with a showback extra of
 * 1 on the intent; the start and repeat callbacks are empty.
 */
package com.mivinex.pingke.module.home;

import android.content.Intent;
import android.view.animation.Animation;

/** The tile has turned: the theme screen opens. */
class ThemeAnimationListener implements Animation.AnimationListener {

	private final HomeActivity activity;

	ThemeAnimationListener(HomeActivity outer, HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.startActivity(new Intent(activity, com.mivinex.pingke.module.theme.fragments.ThemeNewActivity.class).putExtra("showback", 1));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
