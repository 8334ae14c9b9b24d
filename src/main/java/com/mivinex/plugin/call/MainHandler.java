package com.mivinex.plugin.call;

import android.os.Handler;

/** The test page's handler. */
class MainHandler extends Handler {

	MainHandler(MainActivity activity) {
	}
}
