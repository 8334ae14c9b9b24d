package com.lorvatec.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.Log;

import com.lorvatec.monitor.receiver.app.AppBatteryReceiver;
import com.lorvatec.monitor.receiver.app.NotificationReceiver;

/**
 * Entry of the monitor SDK, a plain stand-in: once initLorvatec has run, each page's visible time
 * (onResume to onPause) is written to logcat (tag "LorvatecMonitor"), and the battery and
 * notification receivers are registered. It owns the monitor's config.
 */
public class LorvatecMonitorAgent {

	private static final LorvatecMonitorAgent instance = new LorvatecMonitorAgent();

	private String appKey;
	private String channel;
	private long resumeTime;
	private final MonitorConfig config = new MonitorConfig();

	public static LorvatecMonitorAgent getInstance() {
		return instance;
	}

	public void initLorvatec(Context context, String appKey, String channel) {
		this.appKey = appKey;
		this.channel = channel;
		Context app = context.getApplicationContext();
		app.registerReceiver(new AppBatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		app.registerReceiver(new NotificationReceiver(), new IntentFilter(NotificationReceiver.ACTION));
	}

	public MonitorConfig getConfig() {
		return config;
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
