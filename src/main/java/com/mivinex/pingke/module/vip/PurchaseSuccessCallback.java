/*
 * Holds the chosen tier until payment succeeds, then activates it on VIPActivity and notifies the
 * activity's handler.
 */
package com.mivinex.pingke.module.vip;

/** A tier paid: it is activated for the days bought. */
public class PurchaseSuccessCallback {

	private final VIPActivity activity;
	private final long vipId;
	private final int months;

	public PurchaseSuccessCallback(VIPActivity activity, long vipId, int months) {
		this.activity = activity;
		this.vipId = vipId;
		this.months = months;
	}

	public void onPaid(String payMobile) {
		activity.activateVip(vipId, months, payMobile);
		// Both messages are queued for the main thread: 1003 shows the success toast, then 1002
		// cancels the progress dialog.
		activity.handler.sendEmptyMessage(1003);
		activity.handler.sendEmptyMessage(1002);
	}
}
