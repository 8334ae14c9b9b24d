package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.common.net.http.HttpRequestManager;

/** Has the server verify a pay screen's order (path "theme/verify"); its code is the pay result. */
public class OrderCheckTask implements Runnable {

	private final ThemeVerifyActivity activity;
	private final String orderId;

	public OrderCheckTask(ThemeVerifyActivity activity, String orderId) {
		this.activity = activity;
		this.orderId = orderId;
	}

	@Override
	public void run() {
		int code = -1;
		try {
			code = ThemeManager.codeOf(HttpRequestManager.postForm("theme/verify", "id", activity.styleDetail.serverId, "order", orderId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handlePayCode(code);
	}
}
