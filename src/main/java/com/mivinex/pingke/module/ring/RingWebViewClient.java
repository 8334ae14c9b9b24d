package com.mivinex.pingke.module.ring;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the ring shop's links inside its WebView, so that back goes through them. */
class RingWebViewClient extends WebViewClient {

	private final RingActivity activity;

	RingWebViewClient(RingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.dismissProgress();
	}
}
