package com.mivinex.pingke.module.personal;

import java.util.TimerTask;

/** Each second of the code countdown, on the main thread. */
class CountdownTask extends TimerTask {

	private final WebViewActivity activity;

	CountdownTask(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(activity.countdownRunnable);
	}
}
