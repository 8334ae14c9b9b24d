package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.model.vo.StyleDetail;

/** Settles a pay screen's signed result. Coins are billing: no result is ever paid, so it fails. */
public class PaymentTask implements Runnable {

	private final BaseThemeActivity activity;

	public PaymentTask(BaseThemeActivity activity, StyleDetail detail, int position, String payKey) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageHandler.sendEmptyMessage(activity.MSG_PAY_FAILED);
	}
}
