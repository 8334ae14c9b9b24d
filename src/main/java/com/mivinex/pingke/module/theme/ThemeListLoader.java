package com.mivinex.pingke.module.theme;

import android.content.Context;

/**
 * The gate after applying a theme: a VIP-only step is due while the theme carousel is on (it
 * changes the theme in use); the check then reports through the callback.
 */
public class ThemeListLoader {

	public ThemeListLoader(Context context) {
	}

	public boolean needsVipCheck() {
		return TurnModeManager.isTurnModeOn();
	}

	public void checkVip(VipCallback callback) {
		callback.onChecked();
	}

	/** The fragment pages' form of checkVip: the task runs once the check is done. */
	public void setOnComplete(Runnable task) {
		task.run();
	}
}
