package com.mivinex.pingke.module.personal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.db.GiftRecordDao;
import com.mivinex.pingke.model.vo.UserInfo;

/**
 * The user's profile: kept in the user record (GiftRecordDao), read from and written to the server
 * (user/profile, user/update); the caller photo (photoPath) stays on the device.
 */
public class ProfileManager {

	private final Context context;
	private final GiftRecordDao dao;

	public ProfileManager(Context context) {
		this.context = context;
		dao = new GiftRecordDao(context);
	}

	/** The stored profile. */
	public UserInfo getUserInfo() {
		return dao.getUserInfo(AppUtils.getUserId(context));
	}

	/** Reads the profile from the server (blocking) and stores it; null when the server can't be reached. */
	public UserInfo fetchUserInfo() {
		try {
			return saveUserInfo(JSON.parseObject(HttpRequestManager.get("user/profile?user=" + AppUtils.getUserId(context)),
					UserInfo.class));
		} catch (Exception e) {
			return null;
		}
	}

	/** Stores the profile that the server gave, with the caller photo kept on this device. */
	public UserInfo saveUserInfo(UserInfo info) {
		info.photoPath = getUserInfo().photoPath;
		dao.saveUserInfo(info);
		return info;
	}

	/** Stores the profile and sends it to the server in the background. */
	public void updateUserInfo(final UserInfo info) {
		dao.getUserInfo(AppUtils.getUserId(context)); // the record saved is the user last read
		dao.saveUserInfo(info);
		final JSONObject fields = (JSONObject) JSON.toJSON(info);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpRequestManager.postForm("user/update", "user", String.valueOf(AppUtils.getUserId(context)),
							"profile", fields.toJSONString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Asks the server to send a binding code to phone (blocking); the server's answer. */
	public JSONObject requestBindCode(String phone) throws Exception {
		return JSON.parseObject(HttpRequestManager.postForm("user/bind/code", "user",
				String.valueOf(AppUtils.getUserId(context)), "phone", phone));
	}

	/** Binds phone with the code that the server sent (blocking); the server's answer. */
	public JSONObject bindPhone(String phone, String code) throws Exception {
		return JSON.parseObject(HttpRequestManager.postForm("user/bind", "user",
				String.valueOf(AppUtils.getUserId(context)), "phone", phone, "code", code, "imei",
				HttpRequestManager.deviceId(context)));
	}
}
