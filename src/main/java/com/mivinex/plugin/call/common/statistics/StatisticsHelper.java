package com.mivinex.plugin.call.common.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/** The plug-in's statistics records (LogTypeE), kept until StatisticsThread has uploaded them. */
public class StatisticsHelper {

	/** Where the records go; a setting, pointed at the stand-in server by the start command and tests. */
	public static String uploadUrl = "http://stat.example/callplugin/stat";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("call_plugin_stats", Context.MODE_PRIVATE);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static synchronized void record(Context context, LogTypeE type, String value) {
		try {
			JSONArray records = new JSONArray(prefs(context).getString("records", "[]"));
			records.put(new JSONObject().put("type", type.name()).put("value", value)
					.put("time", System.currentTimeMillis()));
			prefs(context).edit().putString("records", records.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Drops the first count records (those uploaded). */
	static synchronized void remove(Context context, int count) throws Exception {
		JSONArray records = new JSONArray(prefs(context).getString("records", "[]"));
		JSONArray rest = new JSONArray();
		for (int i = count; i < records.length(); i++) {
			rest.put(records.get(i));
		}
		prefs(context).edit().putString("records", rest.toString()).commit();
	}
}
