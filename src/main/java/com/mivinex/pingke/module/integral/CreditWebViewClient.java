package com.mivinex.pingke.module.integral;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The mall page's links go through the screen's URL markers; a loaded page titles the screen. */
class CreditWebViewClient extends WebViewClient {

	private final CreditActivity activity;

	CreditWebViewClient(CreditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return activity.shouldOverrideUrl(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressBar.setVisibility(android.view.View.GONE);
		activity.onPageLoaded(view, view.getTitle());
	}
}
