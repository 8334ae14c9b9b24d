package com.mivinex.pingke.common.net.api;

/** The app's ad requests; the time of the last launch-ad request is what the notice poll reads. */
public class AdRequester {

	private static final AdRequester instance = new AdRequester();

	private long splashRequestTime;

	public static AdRequester getInstance() {
		return instance;
	}

	/** When the launch ads were last requested (ms); 0 before the first request. */
	public long getSplashRequestTime() {
		return splashRequestTime;
	}
}
