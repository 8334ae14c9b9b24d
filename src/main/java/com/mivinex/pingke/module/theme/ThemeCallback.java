package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.common.net.http.RequestCallback;

/** The server's answer to buying the previewed theme with points: 60002 is bought, then it is used. */
public class ThemeCallback extends RequestCallback {

	private final ThemeInfoActivity activity;

	public ThemeCallback(ThemeInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		if (ThemeManager.codeOf(body) == 60002) {
			new FreeSuccessCallback(activity).run();
		} else {
			activity.handler.sendEmptyMessage(1002);
		}
	}

	@Override
	public void onFailure(String error) {
		activity.handler.sendEmptyMessage(1005);
	}
}
