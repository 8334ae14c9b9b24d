/*
 * Starts the given Intent once the tile's turn animation ends. The caller picks the target and
 * extras; this class only controls the timing.
 */
package com.mivinex.pingke.module.home;

import android.content.Intent;
import android.view.animation.Animation;

/** The tile has turned: the personal screen opens (with the home's finisher). */
class MyAnimationListener implements Animation.AnimationListener {

	private final HomeActivity activity;
	private final Intent intent;

	MyAnimationListener(HomeActivity outer, HomeActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.startActivity(intent);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
