package com.mivinex.pingke.module.home;

/** Prefetches the launch ad (list and picture) for the next launch. */
class AdPrefetchThread extends Thread {

	private final HomeNewActivity activity;

	AdPrefetchThread(HomeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new HomeLoader(activity.getApplicationContext()).requestLaunchList();
	}
}
