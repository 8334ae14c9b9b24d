package com.mivinex.pingke.frame.activity;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.model.vo.UserInfo;
import com.mivinex.pingke.module.home.HomeLoader;
import com.mivinex.pingke.module.personal.ProfileManager;

/**
 * The first sync with the server: the launch list and this device's user (its id, signed in, and its
 * profile); the sync time is kept once the user is got. Then the launch goes on, on the main thread.
 */
class NetworkCheckTask implements Runnable {

	private final LuncherActivity activity;

	NetworkCheckTask(LuncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Context context = activity.getApplicationContext();
		new HomeLoader(context).requestLaunchList();
		try {
			activity.userInfo = JSON.parseObject(HttpRequestManager.syncUser(context), UserInfo.class);
			AppUtils.setUserId(context, activity.userInfo.mid);
			new ProfileManager(context).saveUserInfo(activity.userInfo);
			AppUtils.setSyncTime(context, System.currentTimeMillis());
		} catch (Exception e) {
			AppLog.d(LuncherActivity.TAG, "user sync: " + e);
		}
		activity.jumpHandler.post(new Runnable() {
			public void run() {
				if (!activity.isFinishing()) {
					activity.onLaunchReady();
				}
			}
		});
	}
}
