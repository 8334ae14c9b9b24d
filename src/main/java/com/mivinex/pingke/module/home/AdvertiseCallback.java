/*
 * Receives statistics config updates and only logs the two paths under HomeActivity's tag; nothing
 * is stored or shown.
 */
package com.mivinex.pingke.module.home;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.plugin.statistics.StatisticsCallback;

/** HomeActivity hears of the statistics config. */
class AdvertiseCallback implements StatisticsCallback {

	private final HomeActivity activity;

	AdvertiseCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfigUpdated(String backgroundPath, String foregroundPath) {
		AppLog.d(HomeActivity.TAG, "statistics config: " + backgroundPath + ", " + foregroundPath);
	}
}
