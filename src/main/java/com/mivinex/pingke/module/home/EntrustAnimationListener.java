/*
 * Waits for the tile's turn animation to end before opening EntrustActivity from HomeActivity, so
 * the screen changes only after the animation has played.
 */
package com.mivinex.pingke.module.home;

import android.content.Intent;
import android.view.animation.Animation;

/** The tile has turned: the lazy-mode screen opens. */
class EntrustAnimationListener implements Animation.AnimationListener {

	private final HomeActivity activity;

	EntrustAnimationListener(HomeActivity outer, HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs from onAnimationEnd, so a repeating animation would not open the screen until it
		// stops.
		activity.startActivity(new Intent(activity, com.mivinex.pingke.module.lazy.EntrustActivity.class));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
