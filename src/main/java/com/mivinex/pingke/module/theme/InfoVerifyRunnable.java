package com.mivinex.pingke.module.theme;

/** Verifies a pay screen's signed order. Coins are billing: nothing is ever paid, so it fails. */
public class InfoVerifyRunnable implements Runnable {

	private final ThemeInfoActivity activity;

	public InfoVerifyRunnable(ThemeInfoActivity activity, String signedData) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1002);
	}
}
