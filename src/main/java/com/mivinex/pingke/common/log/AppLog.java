package com.mivinex.pingke.common.log;

import android.util.Log;

/** The pingke log: messages reach logcat only while DEBUG is on. */
public class AppLog {

	public static boolean DEBUG = false;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
}
