package com.mivinex.pingke.module.theme;

import com.mivinex.plugin.call.PayCallback;

/** The preview is on screen (or failed): the loading dialog goes. */
public class PreviewPayCallback implements PayCallback {

	private final ThemePreviewActivity activity;

	public PreviewPayCallback(ThemePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int code) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
	}
}
