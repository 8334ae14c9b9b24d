package com.mivinex.pingke.module.integral;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The mall page's title titles the screen; the spinner shows until the page is loaded. */
class CreditChromeClient extends WebChromeClient {

	private final CreditActivity activity;

	CreditChromeClient(CreditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.onPageLoaded(view, title);
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		activity.progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
	}
}
