package com.mivinex.pingke.module.home;

import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.common.util.AppUtils;

/** The server answered the network check: it is not asked again. */
class NetworkCallback extends RequestCallback {

	private final HomeActivity activity;

	NetworkCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		AppUtils.setNetworkChecked(activity.getApplicationContext());
	}
}
