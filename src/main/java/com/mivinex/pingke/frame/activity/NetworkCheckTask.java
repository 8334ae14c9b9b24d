package com.mivinex.pingke.frame.activity;

import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.module.home.HomeLoader;

/** The first sync with the server (the launch list); then the launch goes on, on the main thread. */
class NetworkCheckTask implements Runnable {

	private final LuncherActivity activity;

	NetworkCheckTask(LuncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new HomeLoader(activity.getApplicationContext()).requestLaunchList();
		AppUtils.setSyncTime(activity.getApplicationContext(), System.currentTimeMillis());
		activity.jumpHandler.post(new Runnable() {
			public void run() {
				if (!activity.isFinishing()) {
					activity.onLaunchReady();
				}
			}
		});
	}
}
