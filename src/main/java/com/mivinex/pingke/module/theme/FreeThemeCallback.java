package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.common.net.http.RequestCallback;

/** The server's answer to buying the page's theme with points: 60002 is bought, then it is used. */
public class FreeThemeCallback extends RequestCallback {

	private final ThemeVerifyActivity activity;

	public FreeThemeCallback(ThemeVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		if (ThemeManager.codeOf(body) == 60002) {
			new BuySuccessCallback(activity).run();
		} else {
			activity.handler.sendEmptyMessage(1002);
		}
	}

	@Override
	public void onFailure(String error) {
		activity.handler.sendEmptyMessage(1005);
	}
}
