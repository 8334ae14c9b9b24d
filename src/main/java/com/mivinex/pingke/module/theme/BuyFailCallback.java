package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A buy the server refused (too few points, or coins: billing). */
public class BuyFailCallback implements Runnable {

	private final BaseThemeActivity activity;

	public BuyFailCallback(BaseThemeActivity activity, int position, StyleDetail detail) {
		this.activity = activity;
	}

	private ThemeVerifyActivity verifyActivity;

	/** ThemeVerifyActivity's form: the page shows the buy failed. */
	public BuyFailCallback(ThemeVerifyActivity activity) {
		this(null, 0, null);
		verifyActivity = activity;
	}

	@Override
	public void run() {
		if (verifyActivity != null) {
			verifyActivity.handler.sendEmptyMessage(1002);
			return;
		}
		activity.messageHandler.sendEmptyMessage(activity.MSG_PAY_FAILED);
	}
}
