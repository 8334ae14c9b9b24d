package com.mivinex.pingke.module.home;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.RequestCallback;

/** The explore games fetched at HomeActivity's start (ProbeManager keeps them). */
class HomeProbeCallback extends RequestCallback {

	private final HomeActivity activity;

	HomeProbeCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		AppLog.d(HomeActivity.TAG, "probe games ready");
	}
}
