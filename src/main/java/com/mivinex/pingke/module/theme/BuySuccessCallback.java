package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A theme got (free) or bought: it is the user's (status 1), then it is used. */
public class BuySuccessCallback implements Runnable {

	private final BaseThemeActivity activity;
	private final int position;
	private final StyleDetail detail;

	public BuySuccessCallback(BaseThemeActivity activity, int position, StyleDetail detail) {
		this.activity = activity;
		this.position = position;
		this.detail = detail;
	}

	private ThemeVerifyActivity verifyActivity;

	/** ThemeVerifyActivity's form: its theme is the user's, downloaded, then applied. */
	public BuySuccessCallback(ThemeVerifyActivity activity) {
		this(null, 0, activity.styleDetail);
		verifyActivity = activity;
	}

	@Override
	public void run() {
		if (verifyActivity != null) {
			detail.status = 1;
			verifyActivity.themeManager.useStyle(ThemeVerifyActivity.logTag, detail, 0, 1);
			verifyActivity.applyTheme();
			return;
		}
		activity.styleManager.updateStatus(detail.serverId, 1);
		detail.status = 1;
		activity.goToUse(position, detail);
	}
}
