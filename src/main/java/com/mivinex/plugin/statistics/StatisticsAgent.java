package com.mivinex.plugin.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

/**
 * The statistics plug-in's entry. It reports to logcat (tag "StatisticsAgent"), and while a
 * session runs it broadcasts the period action to the app about once an hour.
 */
public class StatisticsAgent {

	private static final String TAG = "StatisticsAgent";
	private static String channel;
	private static boolean crashReport;

	public static void init(Context context, String channel) {
		StatisticsAgent.channel = channel;
	}

	/** Logs every uncaught exception before the previous handler gets it. */
	public static synchronized void enableCrashReport(Context context) {
		if (crashReport) {
			return;
		}
		crashReport = true;
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			Log.e(TAG, "crash in " + thread.getName() + ", channel " + channel, e);
			if (next != null) {
				next.uncaughtException(thread, e);
			}
		});
	}

	/** The agent checks for no updates, so there is nothing to turn off. */
	public static void disableAutoUpdate(Context context) {
	}

	/** Starts the session: the period broadcast fires now and then about hourly. */
	public static void startSession(Context context) {
		Log.i(TAG, "session start, channel " + channel);
		Intent intent = new Intent(getPeriodAction(context)).setPackage(context.getPackageName());
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				AlarmManager.INTERVAL_HOUR, operation);
	}

	/** Reports that the app is installed and running. */
	public static void initApp(Context context) {
		Log.i(TAG, "app init, channel " + channel);
	}

	/** A screen of the app comes to the front. */
	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getName());
	}

	/** A screen of the app leaves the front. */
	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getName());
	}

	public static String getPeriodAction(Context context) {
		return context.getPackageName() + ".statistics.PERIOD";
	}
}
