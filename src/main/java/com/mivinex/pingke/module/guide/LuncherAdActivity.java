/*
 * Shows a launch-screen web page whose address and title come from the launching intent, in a
 * WebView that has JavaScript, a download listener and a script bridge. onCreate sets the layout
 * and calls init, which sets up the WebView before reading the intent. Every exit runs the
 * overridden finish, which opens HomeActivity first, so back presses and a missing URL both lead
 * to the home screen.
 */
package com.mivinex.pingke.module.guide;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talreria.bobo.R;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.pingke.module.home.HomeActivity;
import com.mivinex.plugin.statistics.common.StatisticsUtils;

/***
 * 启动页广告界面
 */
@SuppressLint("JavascriptInterface")
public class LuncherAdActivity extends BaseTitleActivity {
	private WebView webView = null;
	private String url = null;
	private String title;
	private ProgressDialog progressDialog = null;

	/**
	 * Any earlier dialog is dismissed first so the field only tracks one dialog; the boolean sets
	 * whether the dialog can be cancelled.
	 */
	final void showProgressDialog(String msg, boolean indeterminate) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(indeterminate);
		progressDialog.show();
	}

	private void init() {
		// Must run before loadIntentData, which calls webView.loadUrl and would hit a null webView
		// if the order were swapped.
		initWebView();
		loadIntentData();

	}

	private void loadIntentData() {
		Intent i = getIntent();
		if (i.hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}

		// An absent or empty title extra falls back to the fixed caption.
		if (!TextUtils.isEmpty(title)) {
			setTitleText(title);
		} else {
			setTitleText("了解详情");
		}

		if (i.hasExtra("url")) {
			url = getIntent().getStringExtra("url");
		}
		// With no URL the screen closes at once, and finish then opens HomeActivity.
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			webView.loadUrl(url);
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		backButton.setOnClickListener(new BackClickListener(this));
		webView = (WebView) findViewById(R.id.webview);
		// The cache is cleared only when online, so an offline launch can still show a cached page
		// under LOAD_CACHE_ELSE_NETWORK.
		if (StatisticsUtils.isNetworkAvailable(this)) {
			// 清除缓存
			webView.clearCache(true);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 1024 * 1024 * 8 = 8,388,608 bytes, that is 8 MB.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		webView.setWebViewClient(new AdWebViewClient(this));
		webView.setWebChromeClient(new AdWebChromeClient(this));
		webView.setDownloadListener(new AdDownloadListener(this));
		// Page scripts reach this object under the name "clientInterface"; the activity is passed
		// as both arguments.
		webView.addJavascriptInterface(
				new ClientJsInterface(this, this), "clientInterface");
	}

	final void dismissProgressDialog() {
		// The dialog is only dismissed and released when it is showing; otherwise the field keeps
		// its reference.
		if (progressDialog != null && progressDialog.isShowing()
				&& !progressDialog.getContext().isRestricted()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void finish() {
		Intent i = getIntent();
		if (i != null){
			// The launching intent is handed to openActivity on its way to HomeActivity.
			openActivity(HomeActivity.class, i);
		}else{
			startActivity(new Intent(this, HomeActivity.class));
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first and leaves the screen only when there is none.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		init();

	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The WebView is detached from its parent before destroy.
			if (webView.getParent() != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

}
