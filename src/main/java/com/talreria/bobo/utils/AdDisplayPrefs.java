/*
 * Stores per-ad display counters and click flags in the private preferences file "addisplaylogic".
 * Each method fills a static SharedPreferences cache from the given Context when it is empty, so
 * only the first Context passed is used to open the file.
 */
package com.talreria.bobo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告的显示逻辑的判断
 */

public class AdDisplayPrefs {

    private static String fileName = "addisplaylogic";
    private static SharedPreferences prefs;

    /**
     * 广告显示次数
     *
     * @param key 广告的唯一标识
     */
    public static int getShowTimes(Context context, String key, int defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        // Counts are kept under the ad key plus the suffix "showtimes", so key "splash" reads
        // "splashshowtimes".
        return prefs.getInt(key + "showtimes", defaultValue);
    }

    public static void clearAll(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        // Removes every entry in the file, both counters and click flags, for all ads.
        prefs.edit().clear().apply();
    }

    public static void incrementShowTimes(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        // A missing entry reads as 0, so the first call stores 1; apply() updates memory at once
        // and writes to disk in the background.
        int showTimes = getShowTimes(context, key, 0);
        prefs.edit().putInt(key + "showtimes", ++showTimes).apply();
    }

    public static void setClicked(Context context, String key, boolean clicked) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean(key + "click", clicked).apply();
    }

    public static boolean isClicked(Context context, String key, boolean defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key + "click", defaultValue);
    }
}
