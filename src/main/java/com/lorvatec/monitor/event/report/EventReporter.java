package com.lorvatec.monitor.event.report;

import android.content.Context;
import android.util.Log;

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.lorvatec.monitor.MonitorConfig;
import com.lorvatec.monitor.imp.NotificationRecord;
import com.lorvatec.monitor.manager.BatteryInfoManager;

/** Sends the monitor's reports where the agent's reports go: logcat, tag "LorvatecMonitor". */
public class EventReporter {
	private static final String TAG = "LorvatecMonitor";

	/** The device state: app, network, GL and battery. */
	public static void report(Context context) {
		MonitorConfig config = LorvatecMonitorAgent.getInstance().getConfig();
		Log.i(TAG, "device " + context.getPackageName() + ", network " + config.network + ", GL " + config.gl
				+ ", battery " + BatteryInfoManager.summary());
	}

	public static void report(NotificationRecord record) {
		Log.i(TAG, "notification " + record.notificationId + " event " + record.type);
	}
}
