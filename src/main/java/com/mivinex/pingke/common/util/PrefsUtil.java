package com.mivinex.pingke.common.util;

import android.content.Context;

/** Flags kept in the "app_config" preferences beside AppUtils'. */
public class PrefsUtil {

	/** Set when a ring purchase has gone through, so that the ring page returns its result. */
	public static boolean isRingResultPending(Context context) {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("ring_result_pending", false);
	}

	public static void setRingResultPending(Context context, boolean pending) {
		context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
				.putBoolean("ring_result_pending", pending).commit();
	}
}
