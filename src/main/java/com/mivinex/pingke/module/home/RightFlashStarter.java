package com.mivinex.pingke.module.home;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

/** The end of one flash starts the other (on rightFlashView), while the flash runs and the home is in front. */
class RightFlashStarter implements Animation.AnimationListener {

	private final HomeActivity activity;
	private final AnimationSet next;

	RightFlashStarter(HomeActivity outer, HomeActivity activity, AnimationSet next) {
		this.activity = activity;
		this.next = next;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (activity.animating && activity.resumed) {
			activity.leftFlashView.setVisibility(View.INVISIBLE);
			activity.rightFlashView.setVisibility(View.VISIBLE);
			activity.rightFlashView.startAnimation(next);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
