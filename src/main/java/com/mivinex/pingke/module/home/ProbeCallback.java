package com.mivinex.pingke.module.home;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.RequestCallback;

/** The explore games fetched at HomeNewActivity's start (ProbeManager keeps them). */
class ProbeCallback extends RequestCallback {

	private final HomeNewActivity activity;

	ProbeCallback(HomeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		AppLog.d(HomeNewActivity.TAG, "probe games ready");
	}
}
