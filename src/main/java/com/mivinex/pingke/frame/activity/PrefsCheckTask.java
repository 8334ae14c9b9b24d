package com.mivinex.pingke.frame.activity;

/** A new version or channel resets the stored sync, so that the next launch syncs again. */
class PrefsCheckTask implements Runnable {

	private final LuncherActivity activity;

	PrefsCheckTask(LuncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkVersionChange();
	}
}
