package com.mivinex.pingke.frame.activity;

import com.android.message.info.AppConnect;

/** On the first run, the ad SDK loads its ads ahead of the main tabs. */
class AdCheckTask implements Runnable {

	private final LuncherActivity activity;

	AdCheckTask(LuncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppConnect.getInstance(activity.getApplicationContext()).initAdInfo();
	}
}
