/*
 * Posts the activation to vip/activate with the tier id, the month count, the paying phone number
 * and the user id.
 */
package com.mivinex.pingke.module.vip;

import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.AppUtils;

/** Tells the server of a tier paid for by phone. */
public class ActivateTask implements Runnable {

	private final VIPActivity activity;
	private final long vipId;
	private final int months;
	private final String payMobile;

	public ActivateTask(VIPActivity activity, long vipId, int months, String payMobile) {
		this.activity = activity;
		this.vipId = vipId;
		this.months = months;
		this.payMobile = payMobile;
	}

	@Override
	public void run() {
		// The months count is sent unchanged under the key days, so 3 months sends days=3.
		HttpRequestManager.post("vip/activate", VIPActivity.TAG, null, "vipId", String.valueOf(vipId), "days",
				String.valueOf(months), "mobile", payMobile, "user", String.valueOf(AppUtils.getUserId(activity)));
	}
}
