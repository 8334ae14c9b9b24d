/*
 * Static wrappers over android.util.Log, one per level; d, log and debug all end in Log.d.
 */
package com.mivinex.pingke.common.log;

import android.util.Log;

/** The pingke log: messages reach logcat only while DEBUG is on; errors always do. */
public class AppLog {

	/**
	 * Starts off. Being public and non-final, any code can switch it at run time.
	 */
	public static boolean DEBUG = false;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Same as d, as is debug below.
	 */
	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
	}
}
