package com.mivinex.pingke.appwidget.view;

import android.view.animation.Animation;

/** When the loading spin ends, the spin button shows the entrust state again. */
class SpinAnimationListener implements Animation.AnimationListener {

	private final DrawerView drawer;

	SpinAnimationListener(DrawerView drawer) {
		this.drawer = drawer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		drawer.updateSpinBackground();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
