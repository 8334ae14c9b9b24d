package com.mivinex.pingke.module.vip;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;

import java.io.IOException;

/** The user's VIP level and privileges as the server tells them, kept in the "vip" preferences. */
public class VipManager {

	private final SharedPreferences prefs;

	public VipManager(Context context) {
		prefs = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
	}

	/** Fetches the VIP level (blocking) and stores its JSON under "vip_level". */
	public void requestLevel() {
		fetch("vip/level", "vip_level");
	}

	/** Fetches the VIP privileges (blocking) and stores their JSON under "vip_privileges". */
	public void requestPrivileges() {
		fetch("vip/privileges", "vip_privileges");
	}

	private void fetch(String path, String key) {
		try {
			prefs.edit().putString(key, HttpRequestManager.get(path)).commit();
		} catch (IOException e) {
			AppLog.d("VipManager", key + ": " + e);
		}
	}
}
