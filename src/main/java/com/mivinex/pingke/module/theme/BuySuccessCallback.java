package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A theme got (free) or bought with points: it is the user's (status 1), then it is used. */
public class BuySuccessCallback implements Runnable {

	private final BaseThemeActivity activity;
	private final int position;
	private final StyleDetail detail;

	public BuySuccessCallback(BaseThemeActivity activity, int position, StyleDetail detail) {
		this.activity = activity;
		this.position = position;
		this.detail = detail;
	}

	@Override
	public void run() {
		activity.styleManager.updateStatus(detail.serverId, 1);
		detail.status = 1;
		activity.goToUse(position, detail);
	}
}
