/*
 * Wrappers that report custom events to Umeng MobclickAgent, either with a single value or with
 * one key/value attribute packed into a map.
 */
package com.talreria.bobo.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsUtils {

    public static void onEvent(Context context, String eid, String value) {
        MobclickAgent.onEvent(context, eid, value);
    }

    public static void onEventWithLabel(Context context, String eid, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, eid, map);
    }

}
