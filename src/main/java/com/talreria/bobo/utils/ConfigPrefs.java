/*
 * Key/value store for app-wide settings, backed by the private preferences file "config". Each
 * getter and setter first fills a static SharedPreferences cache from the given Context if it is
 * empty, then uses the plain key with no prefix. Setters use apply(), which updates the in-memory
 * map at once and writes to disk in the background, so a getter called right after sees the new
 * value.
 */
package com.talreria.bobo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局配置表
 */

public class ConfigPrefs {

    private static String fileName = "config";
    /**
     * Shared by all methods. Once it is set, later Context arguments are not used.
     */
    private static SharedPreferences prefs;

    public static void putInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        prefs.edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        // Returns defaultValue when the key is absent. A key stored under a different type makes
        // the typed getter throw ClassCastException.
        return prefs.getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return prefs.getLong(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defaultValue);
    }
}
