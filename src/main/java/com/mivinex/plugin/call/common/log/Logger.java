package com.mivinex.plugin.call.common.log;

import android.util.Log;

/** The plug-in's log, and its modes: debug (logs), quiet (unknown numbers are not shown), demo. */
public class Logger {

	public static boolean debug = false;
	public static boolean quietMode = false;
	public static boolean demoMode = false;

	public static void debug(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (debug) {
			Log.i(tag, msg);
		}
	}
}
