/*
 * Opens VIPActivity from HomeActivity when the tile animation ends, with a showback extra of 1 on
 * the intent; the start and repeat callbacks are empty.
 */
package com.mivinex.pingke.module.home;

import android.content.Intent;
import android.view.animation.Animation;

/** The tile has turned: the VIP screen opens. */
class VipAnimationListener implements Animation.AnimationListener {

	private final HomeActivity activity;

	VipAnimationListener(HomeActivity outer, HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.startActivity(new Intent(activity, com.mivinex.pingke.module.vip.VIPActivity.class).putExtra("showback", 1));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
