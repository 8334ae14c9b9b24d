package com.mivinex.plugin.statistics;

/** Hears, on the main thread, of each config that the statistics server sends. */
public interface StatisticsCallback {

	/** The paths of the downloaded pictures ("" while there is none). */
	void onConfigUpdated(String backgroundPath, String foregroundPath);
}
