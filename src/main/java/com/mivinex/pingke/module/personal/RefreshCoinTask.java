package com.mivinex.pingke.module.personal;

/** Reads the profile (gold, charm and the rest) from the server, then has the page show it. */
class RefreshCoinTask implements Runnable {

	private final PersonalActivity activity;

	RefreshCoinTask(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.pendingFlag.compareAndSet(false, true)) {
			if (activity.profileManager.fetchUserInfo() != null) {
				activity.handler.sendEmptyMessage(1);
			}
			activity.pendingFlag.set(false);
		}
	}
}
