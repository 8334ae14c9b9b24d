package com.mivinex.pingke.frame.activity;

import com.mivinex.pingke.module.theme.OwnedThemeStore;

/** The owned themes keep only those still stored. */
class ThemeCheckTask implements Runnable {

	private final LuncherActivity activity;

	ThemeCheckTask(LuncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		OwnedThemeStore.getInstance().refresh(activity.getApplicationContext());
	}
}
