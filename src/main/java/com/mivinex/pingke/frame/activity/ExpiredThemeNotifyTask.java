package com.mivinex.pingke.frame.activity;

import com.mivinex.pingke.model.vo.StyleDetail;

/** Tells of a limited theme whose time is over. */
class ExpiredThemeNotifyTask implements Runnable {

	private final LuncherActivity activity;
	private final StyleDetail theme;

	ExpiredThemeNotifyTask(LuncherActivity activity, StyleDetail theme) {
		this.activity = activity;
		this.theme = theme;
	}

	@Override
	public void run() {
		activity.showExpiredThemeNotification(theme);
	}
}
