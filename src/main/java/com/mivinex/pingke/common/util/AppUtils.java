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

	/** Lazy mode on with the pack lazyId, whose theme is then in use; or off (lazyId 0). */
	public static void setLazyMode(Context context, boolean on, long lazyId) {
		prefs(context).edit().putBoolean("entrust_open", on).putBoolean("lazy_theme_used", on)
				.putLong("lazy_theme_id", lazyId).commit();
	}

	/** Set when a recharge has gone through, so that the web page that started it closes. */
	public static boolean isRechargeDone(Context context) {
		return prefs(context).getBoolean("recharge_done", false);
	}

	public static void setRechargeDone(Context context, boolean done) {
		prefs(context).edit().putBoolean("recharge_done", done).commit();
	}

	/** When the VIP time runs out (ms; the pay manager's setExpireTime); 0 when there is none. */
	public static long getExpireTime(Context context) {
		return prefs(context).getLong("expire_time", 0);
	}

	/** Bytes free where the theme zips go. */
	public static long getAvailableSpace(Context context) {
		java.io.File dir = android.os.Environment.getExternalStorageDirectory();
		return dir.getUsableSpace();
	}

	/** Whether the theme page's first-run guide is still to be shown. */
	public static boolean shouldShowGuide(Context context) {
		return !prefs(context).getBoolean("detail_guide_shown", false);
	}

	public static void markGuideShown(Context context) {
		prefs(context).edit().putBoolean("detail_guide_shown", true).commit();
	}

	/** The signed-in user's id; 0 before a sign-in. */
	public static long getUserId(Context context) {
		return prefs(context).getLong("user_id", 0);
	}

	/** Stores the user that the launcher's sync got, signed in. */
	public static void setUserId(Context context, long userId) {
		prefs(context).edit().putLong("user_id", userId).putBoolean("logged_in", true).commit();
	}

	/** Whether every picture of the photo type is unlocked on this device. */
	public static boolean isPhotoTypeUnlocked(Context context, String typeId) {
		return prefs(context).getBoolean("photo_type_unlocked_" + typeId, false);
	}

	public static void setPhotoTypeUnlocked(Context context, String typeId) {
		prefs(context).edit().putBoolean("photo_type_unlocked_" + typeId, true).commit();
	}

	/** Whether the recommended-apps entry is shown. */
	public static boolean isRecommendEnabled(Context context) {
		return prefs(context).getBoolean("recommend_enabled", false);
	}

	/** The server's switch for the task wall entry. */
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

	/** The call plug-in's key and value that the launcher hands to it. */
	public static String getCallPluginKey(Context context) {
		return prefs(context).getString("call_plugin_key", context.getPackageName());
	}

	public static String getCallPluginValue(Context context) {
		return prefs(context).getString("call_plugin_value", "pingke");
	}

	/** True until the first launch has asked; it is asked once. */
	public static boolean isFirstLaunch(Context context) {
		boolean first = prefs(context).getBoolean("first_launch", true);
		prefs(context).edit().putBoolean("first_launch", false).commit();
		return first;
	}

	/** When the launcher last synced with the server (ms); 0 before, or after a version change. */
	public static long getSyncTime(Context context) {
		return prefs(context).getLong("sync_time", 0);
	}

	public static void setSyncTime(Context context, long time) {
		prefs(context).edit().putLong("sync_time", time).commit();
	}

	public static boolean isCallThemeOn(Context context) {
		return prefs(context).getBoolean("call_theme_on", true);
	}

	public static void setCallThemeOn(Context context, boolean on) {
		prefs(context).edit().putBoolean("call_theme_on", on).commit();
	}

	public static int getStoredVersionCode(Context context) {
		return prefs(context).getInt("version_code", 0);
	}

	public static void setStoredVersionCode(Context context, int version) {
		prefs(context).edit().putInt("version_code", version).commit();
	}

	public static String getStoredChannel(Context context) {
		return prefs(context).getString("channel", "");
	}

	public static void setStoredChannel(Context context, String channel) {
		prefs(context).edit().putString("channel", channel).commit();
	}

	/** The home ads' show id (the new home's pipeline). */
	public static long getShowId(Context context) {
		return prefs(context).getLong("show_id", 0);
	}

	public static void saveShowId(Context context, long showId) {
		prefs(context).edit().putLong("show_id", showId).commit();
	}

	/** The home ads' version (the old home's pipeline). */
	public static long getAdMaxVersion(Context context) {
		return prefs(context).getLong("ad_max_version", 0);
	}

	public static void setAdMaxVersion(Context context, long version) {
		prefs(context).edit().putLong("ad_max_version", version).commit();
	}

	/** Stores the server's switches, the config answer's fields of the same names. */
	public static void saveSwitches(Context context, com.alibaba.fastjson.JSONObject config) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String key : new String[] {"task_entry_enabled", "recommend_enabled", "gain_gold_enabled",
				"free_theme_enabled", "exchange_enabled", "flash_enabled", "notice_disabled"}) {
			editor.putBoolean(key, config.getBooleanValue(key));
		}
		editor.commit();
	}

	public static boolean isNoticeDisabled(Context context) {
		return prefs(context).getBoolean("notice_disabled", false);
	}

	/** Set once the old home has reached the server. */
	public static boolean isNetworkChecked(Context context) {
		return prefs(context).getBoolean("network_checked", false);
	}

	public static void setNetworkChecked(Context context) {
		prefs(context).edit().putBoolean("network_checked", true).commit();
	}

	/** The old home's flash on its tiles: off unless switched on, and due once a day. */
	public static boolean isFlashEnabled(Context context) {
		return prefs(context).getBoolean("flash_enabled", false);
	}

	public static boolean isFlashDue(Context context) {
		long day = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
		boolean due = prefs(context).getLong("flash_day", -1) != day;
		prefs(context).edit().putLong("flash_day", day).commit();
		return due;
	}

	/** The coins of the newbie reward still to be shown; 0 once shown. */
	public static int getNewbieReward(Context context) {
		return prefs(context).getInt("newbie_reward", 0);
	}

	public static void setNewbieReward(Context context, int coins) {
		prefs(context).edit().putInt("newbie_reward", coins).commit();
	}

	/** Whether the points (free) themes tab is offered. */
	public static boolean isFreeThemeEnabled(Context context) {
		return prefs(context).getBoolean("free_theme_enabled", true);
	}

	/** Whether the points themes page offers its exchange (earn points) bar. */
	public static boolean isExchangeEnabled(Context context) {
		return prefs(context).getBoolean("exchange_enabled", true);
	}

	/** Whether the carousel button's hint still shows (until the user has three themes). */
	public static boolean shouldShowGuideRemind(Context context) {
		return prefs(context).getBoolean("theme_guide", true);
	}

	public static void setShowThemeGuide(Context context, boolean show) {
		prefs(context).edit().putBoolean("theme_guide", show).commit();
	}

	/** Whether the VIP time runs. */
	public static boolean isVip(Context context) {
		return getExpireTime(context) > System.currentTimeMillis();
	}

	/** Whether the new-theme notice is still to be shown; cleared once a theme's preview is seen. */
	public static void setNotifyFlag(Context context, boolean notify) {
		prefs(context).edit().putBoolean("theme_notify", notify).commit();
	}

	/** The page the new theme screen shows (0 hot .. 4 local). */
	public static int getThemeTab(Context context) {
		return prefs(context).getInt("theme_tab", 0);
	}

	public static void setThemeTab(Context context, int tab) {
		prefs(context).edit().putInt("theme_tab", tab).commit();
	}

	/** Where the camera writes a new photo before it is cropped. */
	public static String getTempPhotoPath(Context context) {
		java.io.File dir = new java.io.File(com.mivinex.pingke.common.AppConstants.IMAGE_CACHE_DIR);
		dir.mkdirs();
		return new java.io.File(dir, "temp_photo.jpg").getPath();
	}

	/** 1 once the profile page's guide has been tapped away. */
	public static int getPersonalGuideFlag(Context context) {
		return prefs(context).getInt("personal_guide", 0);
	}

	public static void setPersonalGuideFlag(Context context, int value) {
		prefs(context).edit().putInt("personal_guide", value).commit();
	}

	/** Whether the theme in use came with a lazy pack. */
	public static boolean isLazyThemeUsed(Context context) {
		return prefs(context).getBoolean("lazy_theme_used", false);
	}

	/** The lazy pack whose theme is in use. */
	public static long getLazyThemeId(Context context) {
		return prefs(context).getLong("lazy_theme_id", 0);
	}

	/** The server's switch for the earn-gold entry. */
	public static boolean isGainGoldEnabled(Context context) {
		return prefs(context).getBoolean("gain_gold_enabled", false);
	}

	/** The incoming calls the call plug-in has counted on this device. */
	public static int getLocalCallCount(Context context) {
		return com.mivinex.plugin.call.common.config.CallPluginState.getInstance(context).getCallCount();
	}

	/** Whether the call screen shows for incoming calls. */
	public static boolean isCallInEnabled(Context context) {
		return prefs(context).getBoolean("call_in", true);
	}

	public static void setCallInEnabled(Context context, boolean value) {
		prefs(context).edit().putBoolean("call_in", value).commit();
	}

	/** Whether the call screen shows for outgoing calls. */
	public static boolean isCallOutEnabled(Context context) {
		return prefs(context).getBoolean("call_out", true);
	}

	public static void setCallOutEnabled(Context context, boolean value) {
		prefs(context).edit().putBoolean("call_out", value).commit();
	}

	/** Forgets the signed-in user (its id and sign-in) and the sync, so that the next launch syncs again. */
	public static void clearUserData(Context context) {
		prefs(context).edit().remove("user_id").remove("logged_in").remove("sync_time").commit();
	}

	/** Who pays, for a pay request: the user's id. */
	public static String getPayInfo(Context context) {
		return String.valueOf(getUserId(context));
	}
}
