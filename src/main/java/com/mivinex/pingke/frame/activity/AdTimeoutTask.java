package com.mivinex.pingke.frame.activity;

import com.android.message.info.AppConnect;

/** On the first run, the ad SDK loads its ads ahead of the main tabs. */
class AdTimeoutTask implements Runnable {

	private final LuncherActivity activity;

	AdTimeoutTask(LuncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppConnect.getInstance(activity.getApplicationContext()).initAdInfo();
	}
}
