package com.lorvatec.monitor;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Entry of the monitor SDK, a plain stand-in: once initLorvatec has run, each page's visible time
 * (onResume to onPause) is written to logcat (tag "LorvatecMonitor").
 */
public class LorvatecMonitorAgent {

	private static final LorvatecMonitorAgent instance = new LorvatecMonitorAgent();

	private String appKey;
	private String channel;
	private long resumeTime;

	public static LorvatecMonitorAgent getInstance() {
		return instance;
	}

	public void initLorvatec(Context context, String appKey, String channel) {
		this.appKey = appKey;
		this.channel = channel;
	}

	public void onResume(Context context) {
		resumeTime = SystemClock.elapsedRealtime();
	}

	public void onPause(Context context) {
		if (appKey != null) {
			Log.i("LorvatecMonitor", context.getClass().getSimpleName() + " shown "
					+ (SystemClock.elapsedRealtime() - resumeTime) + " ms, key " + appKey + ", channel " + channel);
		}
	}
}
