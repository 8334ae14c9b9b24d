package com.mivinex.pingke.module.home;

/** Loads HomeActivity's ads off the main thread. */
class AdvertiseLoadTask implements Runnable {

	private final HomeActivity activity;

	AdvertiseLoadTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadAdvertise();
	}
}
