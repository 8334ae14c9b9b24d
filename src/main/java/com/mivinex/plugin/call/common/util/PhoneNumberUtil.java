package com.mivinex.plugin.call.common.util;

import android.content.Context;

/** Phone number clean-up and the plug-in's on/off state. */
public class PhoneNumberUtil {

	/** Drops separators and a leading +86 / 0086 country code: "+86 138-0013-8000" gives 13800138000. */
	public static String format(String number) {
		if (number == null) {
			return null;
		}
		String n = number.replaceAll("[^0-9+]", "");
		if (n.startsWith("+86")) {
			n = n.substring(3);
		} else if (n.startsWith("0086")) {
			n = n.substring(4);
		}
		return n;
	}

	public static String formatNumber(Context context, String number) {
		return format(number);
	}

	public static boolean isOutgoingDetectionEnabled() {
		return true;
	}

	/** True once CallPluginHelper.destroy() has switched the plug-in off, until the next init. */
	public static boolean isDisabled(Context context) {
		return context.getSharedPreferences("call_plugin", Context.MODE_PRIVATE)
				.getBoolean("disabled", false);
	}

	public static boolean isExpired(long last, long maxAgeMs) {
		return System.currentTimeMillis() - last > maxAgeMs;
	}
}
