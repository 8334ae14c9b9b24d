package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A buy the server refused (too few points, or coins: billing). */
public class BuyFailCallback implements Runnable {

	private final BaseThemeActivity activity;

	public BuyFailCallback(BaseThemeActivity activity, int position, StyleDetail detail) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageHandler.sendEmptyMessage(activity.MSG_PAY_FAILED);
	}
}
