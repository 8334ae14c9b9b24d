package com.mivinex.pingke.module.home;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.RequestCallback;

/** The server's answer to a recorded box click, only logged. */
class BoxRecordCallback extends RequestCallback {

	BoxRecordCallback(BoxActivity activity) {
	}

	@Override
	public void onSuccess(String body) {
		AppLog.d("BoxActivity", "click recorded: " + body);
	}

	@Override
	public void onFailure(String error) {
		AppLog.d("BoxActivity", "click not recorded: " + error);
	}
}
