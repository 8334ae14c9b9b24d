package com.mivinex.pingke.module.home;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.common.util.AppUtils;

/** The server's config came: its switches are stored, the network check follows. */
class ServerCallback extends RequestCallback {

	private final HomeActivity activity;

	ServerCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		AppUtils.saveSwitches(activity.getApplicationContext(), JSON.parseObject(body));
		activity.checkNetwork();
	}
}
