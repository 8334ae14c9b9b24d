package com.mivinex.pingke.module.home;

/** Loads HomeActivity's ads off the main thread. */
class ConfigCallback2 implements Runnable {

	private final HomeActivity activity;

	ConfigCallback2(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadAdvertise();
	}
}
