/*
 * Logs the box server's reply to the device tag under HomeNewActivity's tag. onFailure is not
 * overridden, so failures get RequestCallback's default handling.
 */
package com.mivinex.pingke.module.home;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.RequestCallback;

/** The box server's answer to this device's tag. */
class BoxTagCallback extends RequestCallback {

	private final HomeNewActivity activity;

	BoxTagCallback(HomeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		AppLog.d(HomeNewActivity.TAG, "box tag: " + body);
	}
}
