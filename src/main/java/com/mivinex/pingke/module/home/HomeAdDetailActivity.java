/*
 * Shows an ad's detail page by loading the URL from the "adurl" extra into a WebView, with
 * JavaScript on and a WebViewClientImpl that holds this activity. Cached content is preferred, but
 * the cache is cleared first when the network is available. showProgress and dismissProgress keep
 * at most one ProgressDialog in progressDialog.
 */
package com.mivinex.pingke.module.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talreria.bobo.R;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.plugin.statistics.common.StatisticsUtils;

public class HomeAdDetailActivity extends BaseTitleActivity {

	// ---------------------------------数据区--------------------------------------

	private WebView webView = null;
	private ProgressDialog progressDialog = null;

	// -------------------------------功能实现----------------------------------------

	void showProgress(String msg, boolean cancelable) {
		// Dismissing first keeps a single dialog held in the field.
		dismissProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	private void initWebView() {
		setTitleText("详情");
		webView = (WebView) findViewById(R.id.webview);
		if (StatisticsUtils.isNetworkAvailable(this))
			webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 8 * 1024 * 1024 = 8388608 bytes.
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		webView.setWebViewClient(new WebViewClientImpl(this));
	}

	private void loadUrlFromIntent() {
		Bundle b = getIntent().getExtras();
		// Missing extras or a missing key leave the page blank.
		if (b != null && b.containsKey("adurl")) {
			String url = b.getString("adurl");
			webView.loadUrl(url);
		}
	}

	// ---------------------------------生命周期区----------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// 初始化webview
		initWebView();
		loadUrlFromIntent();
	}

	/**
	 * 隐藏进度条
	 */
	final void dismissProgress() {
		// The field is cleared only when the dialog was showing and its context is not restricted;
		// otherwise it stays set.
		if (progressDialog != null && progressDialog.isShowing()
				&& !progressDialog.getContext().isRestricted()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
