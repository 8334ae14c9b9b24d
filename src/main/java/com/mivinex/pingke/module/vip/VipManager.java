package com.mivinex.pingke.module.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.common.util.AppUtils;

import java.io.IOException;

/** The user's VIP level and privileges as the server tells them, kept in the "vip" preferences. */
public class VipManager {

	private final SharedPreferences prefs;

	public VipManager(Context context) {
		prefs = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
		this.context = context;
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

	private Context context;

	public VipManager(Activity activity, Activity parent) {
		this(activity);
	}

	/** Billing stand-in: there is no pay SDK to set up. */
	public void init() {
	}

	/** Billing stand-in: there is no pay SDK to start. */
	public void start() {
	}

	public void setActivated(boolean activated) {
		config().edit().putBoolean("vip_activated", activated).commit();
	}

	/** The VIP expiry (ms) that AppUtils.getExpireTime reads. */
	public void setExpireTime(long time) {
		config().edit().putLong("expire_time", time).commit();
	}

	/** A VIP: activated, and the expiry still ahead. */
	public boolean isVip() {
		return config().getBoolean("vip_activated", false) && AppUtils.getExpireTime(context) > System.currentTimeMillis();
	}

	/** An activation whose expiry has passed ends. */
	public void checkVipExpiry() {
		if (!isVip()) {
			setActivated(false);
		}
	}

	/** Asks the pay server to pay for the tier; billing: the stand-in server never says paid. */
	public void pay(final long vipId, int index, final int months, int cost, String name,
			final PurchaseSuccessCallback success, final PurchaseErrorCallback error) {
		HttpRequestManager.post("vip/pay", "VipManager", new RequestCallback() {
			@Override
			public void onSuccess(String body) {
				JSONObject result = JSON.parseObject(body);
				if (result.getIntValue("code") == 0) {
					success.onPaid(result.getString("mobile"));
				} else {
					error.onError(result.getString("msg"));
				}
			}

			@Override
			public void onFailure(String msg) {
				error.onError(msg);
			}
		}, "vipId", String.valueOf(vipId), "index", String.valueOf(index), "days", String.valueOf(months), "cost",
				String.valueOf(cost), "name", name, "user", String.valueOf(AppUtils.getUserId(context)));
	}

	/** The paying phone number of a carrier pay screen's result; billing stand-in: no carrier pays, so none. */
	public String parseActivityResult(int requestCode, int resultCode, Intent data) {
		return null;
	}

	private SharedPreferences config() {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}
}
