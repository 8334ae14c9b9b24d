package com.mivinex.pingke.module.guide;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The progress goes once the ad page is fully loaded. */
class AdWebChromeClient extends WebChromeClient {

	private final LuncherAdActivity activity;

	AdWebChromeClient(LuncherAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.dismissProgressDialog();
		}
	}
}
