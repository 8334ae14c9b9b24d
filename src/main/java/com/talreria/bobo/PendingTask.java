package com.talreria.bobo;

import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.ThemeDao;

/** Applies the saved current theme again (nothing when none is saved or stored). */
class PendingTask implements Runnable {

	private final PingKeApp app;

	PendingTask(PingKeApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		app.applyStyle(new ThemeDao(app), AppUtils.getCurrentThemeId(app));
	}
}
