package com.mivinex.pingke.module.home;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talreria.bobo.R;

/** Shows the progress while an ad page loads and keeps its links inside the WebView. */
class WebViewClientImpl extends WebViewClient {

	private final HomeAdDetailActivity activity;

	WebViewClientImpl(HomeAdDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.showProgress(activity.getString(R.string.web_load), true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.dismissProgress();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
