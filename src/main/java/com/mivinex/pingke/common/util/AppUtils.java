package com.mivinex.pingke.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** App settings kept in the "app_config" preferences. */
public class AppUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	/** The id of the theme in use; "" when none is. */
	public static String getCurrentThemeId(Context context) {
		return prefs(context).getString("current_theme_id", "");
	}

	public static void saveCurrentStyle(Context context, String serverId) {
		prefs(context).edit().putString("current_theme_id", serverId).commit();
	}

	/** Whether the lazy (entrust) mode is on. */
	public static boolean isEntrustOpen(Context context) {
		return prefs(context).getBoolean("entrust_open", false);
	}

	/** Set when a recharge has gone through, so that the web page that started it closes. */
	public static boolean isRechargeDone(Context context) {
		return prefs(context).getBoolean("recharge_done", false);
	}

	public static void setRechargeDone(Context context, boolean done) {
		prefs(context).edit().putBoolean("recharge_done", done).commit();
	}

	/** The server's switch for the recommended-apps entry. */
	public static boolean isTaskEntryEnabled(Context context) {
		return prefs(context).getBoolean("task_entry_enabled", false);
	}

	public static boolean isLoggedIn(Context context) {
		return prefs(context).getBoolean("logged_in", false);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The user's points as the server last gave them. */
	public static void setPoints(Context context, int points) {
		prefs(context).edit().putInt("points", points).commit();
	}
}
