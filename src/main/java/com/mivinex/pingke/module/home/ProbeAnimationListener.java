/*
 * Opens ProbeActivity from HomeActivity once the tile animation this listener is attached to ends;
 * the start and repeat callbacks do nothing.
 */
package com.mivinex.pingke.module.home;

import android.content.Intent;
import android.view.animation.Animation;

/** The tile has turned: the explore screen opens. */
class ProbeAnimationListener implements Animation.AnimationListener {

	private final HomeActivity activity;

	ProbeAnimationListener(HomeActivity outer, HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Starting here rather than in onAnimationStart lets the whole turn play before the screen
		// changes.
		activity.startActivity(new Intent(activity, com.mivinex.pingke.module.probe.ProbeActivity.class));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
