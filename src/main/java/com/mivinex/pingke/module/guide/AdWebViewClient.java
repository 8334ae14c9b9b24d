package com.mivinex.pingke.module.guide;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talreria.bobo.R;

/** Shows the progress while the ad page loads and keeps its links inside the WebView. */
class AdWebViewClient extends WebViewClient {

	private final LuncherAdActivity activity;

	AdWebViewClient(LuncherAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.showProgressDialog(activity.getString(R.string.web_load), true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.dismissProgressDialog();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
