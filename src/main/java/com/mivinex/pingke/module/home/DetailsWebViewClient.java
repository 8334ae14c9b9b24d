package com.mivinex.pingke.module.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the links of a box page inside the page's WebView. */
class DetailsWebViewClient extends WebViewClient {

	DetailsWebViewClient(BoxDetailsActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
