/*
 * Receives the statistics plugin's config updates for HomeNewActivity and only logs the two paths
 * under the activity's TAG; nothing is stored or shown.
 */
package com.mivinex.pingke.module.home;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.plugin.statistics.StatisticsCallback;

/** HomeNewActivity hears of the statistics config. */
class StatsCallback implements StatisticsCallback {

	private final HomeNewActivity activity;

	StatsCallback(HomeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfigUpdated(String backgroundPath, String foregroundPath) {
		AppLog.d(HomeNewActivity.TAG, "statistics config: " + backgroundPath + ", " + foregroundPath);
	}
}
