package com.mivinex.pingke.module.theme;

import com.mivinex.plugin.call.PayCallback;

/** The pay result of the call plug-in's pay: 60002 is paid. */
public class ThemePayCallback implements PayCallback {

	private final ThemeVerifyActivity activity;

	public ThemePayCallback(ThemeVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int code) {
		activity.handlePayCode(code);
	}
}
