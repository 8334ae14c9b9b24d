package com.mivinex.pingke.module.home;

/** Loads HomeNewActivity's ads off the main thread. */
class AdLoadCallback implements Runnable {

	private final HomeNewActivity activity;

	AdLoadCallback(HomeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadAdList();
	}
}
