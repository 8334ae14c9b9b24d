package com.mivinex.pingke.receiver;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.RequestCallback;

/** The server's answer to an install report: only logged. */
class InstallCallback extends RequestCallback {

	@Override
	public void onSuccess(String body) {
		AppLog.d("InstallReceiver", "install reported: " + body);
	}
}
