package com.mivinex.pingke.module.theme;

/** A purchase the server settled (60002): the theme is the user's (status 1). */
public class InfoErrorRunnable implements Runnable {

	private final ThemeInfoActivity activity;

	public InfoErrorRunnable(ThemeInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.orderManager.updateStatus(activity.styleDetail.serverId, 1);
	}
}
