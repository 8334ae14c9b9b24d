package com.mivinex.pingke.module.theme;

/** A purchase that was paid (60002): the theme is the user's (status 1). */
public class PayResultRunnable implements Runnable {

	private final ThemeVerifyActivity activity;

	public PayResultRunnable(ThemeVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.styleDetail.status = 1;
		activity.themeManager.updateStatus(activity.styleDetail.serverId, 1);
	}
}
