package com.mivinex.plugin.statistics;

/** What an app hands to StatisticsAgent.init besides its context. */
public class StatisticsParams {

	StatisticsCallback callback;

	public void setCallback(StatisticsCallback callback) {
		this.callback = callback;
	}
}
