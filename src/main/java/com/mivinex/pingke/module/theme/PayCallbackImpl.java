package com.mivinex.pingke.module.theme;

import com.mivinex.plugin.call.PayCallback;

/** The call plug-in's preview is on screen (or failed): the loading dialog goes. */
public class PayCallbackImpl implements PayCallback {

	private final ThemeInfoActivity activity;

	public PayCallbackImpl(ThemeInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int code) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
	}
}
