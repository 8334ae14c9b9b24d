package com.mivinex.pingke.module.home;

import com.mivinex.pingke.common.net.http.RequestCallback;

/** The server's config came: the network check follows. */
class ServerCallback extends RequestCallback {

	private final HomeActivity activity;

	ServerCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		activity.checkNetwork();
	}
}
