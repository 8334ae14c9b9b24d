package com.mivinex.pingke.module.home;

/** Loads HomeNewActivity's ads off the main thread. */
class AdLoadTask implements Runnable {

	private final HomeNewActivity activity;

	AdLoadTask(HomeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadAdList();
	}
}
