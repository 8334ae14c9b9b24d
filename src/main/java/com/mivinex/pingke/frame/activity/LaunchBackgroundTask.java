package com.mivinex.pingke.frame.activity;

import com.mivinex.plugin.statistics.StatisticsAgent;

/** The launch is reported to the statistics server. */
class LaunchBackgroundTask implements Runnable {

	private final LuncherActivity activity;

	LaunchBackgroundTask(LuncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		StatisticsAgent.reportStart(activity.getApplicationContext());
	}
}
