package com.talreria.bobo;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.plugin.call.CallListener;

/** The app's listener on the call plug-in: logs each call state it is told of. */
class AppCallListener implements CallListener {

	AppCallListener(PingKeApp app) {
	}

	@Override
	public void onCallStateChanged(int state) {
		AppLog.d("PingKeApp", "call state " + state);
	}
}
