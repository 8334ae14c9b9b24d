package com.mivinex.pingke.module.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;

import java.io.IOException;

/** The launch screen's ad list, fetched from the server and kept in the "launch" preferences. */
public class HomeLoader {

	private final SharedPreferences prefs;

	public HomeLoader(Context context) {
		prefs = context.getSharedPreferences("launch", Context.MODE_PRIVATE);
	}

	/** Fetches the launch list (blocking) and stores its JSON under "launch_list". */
	public void requestLaunchList() {
		try {
			prefs.edit().putString("launch_list", HttpRequestManager.get("launch/list")).commit();
		} catch (IOException e) {
			AppLog.d("HomeLoader", "launch list: " + e);
		}
	}
}
