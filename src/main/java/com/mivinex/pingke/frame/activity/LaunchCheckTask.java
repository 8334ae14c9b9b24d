package com.mivinex.pingke.frame.activity;

import com.mivinex.pingke.module.vip.VipManager;

/** At each launch with the network: the user's VIP level and privileges from the server. */
class LaunchCheckTask implements Runnable {

	private final LuncherActivity activity;

	LaunchCheckTask(LuncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		VipManager vip = new VipManager(activity.getApplicationContext());
		vip.requestLevel();
		vip.requestPrivileges();
	}
}
