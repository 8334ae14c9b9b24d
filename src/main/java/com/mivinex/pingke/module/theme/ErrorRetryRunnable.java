package com.mivinex.pingke.module.theme;

/** The theme is bought (code 60002): status 1, so the page offers to download it. */
public class ErrorRetryRunnable implements Runnable {

	private final ThemeDetailActivity activity;

	public ErrorRetryRunnable(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.styleDetail.status = 1;
		activity.orderManager.updateStatus(activity.styleDetail.serverId, 1);
		activity.handler.sendEmptyMessage(9);
	}
}
