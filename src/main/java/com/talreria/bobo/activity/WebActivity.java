/*
 * Displays a web page whose address arrives in the web_loading_url extra, in a single WebView that
 * also takes in pop-up windows. onCreate binds the views, configures the settings and loads the
 * page, then installs the clients. The progress bar follows page start and finish, non-web schemes
 * are handed to the system, and downloads are passed to DownloadApkService. The back key steps
 * through page history before leaving, and onDestroy detaches and destroys the WebView.
 */
package com.talreria.bobo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talreria.bobo.R;
import com.talreria.bobo.service.DownloadApkService;
import com.talreria.bobo.utils.ToastUtils;

public class WebActivity extends AppCompatActivity {
	@BindView(R.id.tv_check)
	TextView mTvCheck;
	@BindView(R.id.progressBar)
	ProgressBar progressBar;
	@BindView(R.id.webview)
	WebView webView;

	private void configWebSettings() {
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setSupportMultipleWindows(false);
		// Pages that declare no charset are decoded as GBK.
		webSettings.setDefaultTextEncodingName("GBK");
		webSettings.setLoadsImagesAutomatically(true);
		// Scripts may open windows; with multiple-window support off, those windows load in this
		// same WebView.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDisplayZoomControls(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21, HTTPS pages may load HTTP resources; older versions allow this by
			// default.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		String url = getIntent().getStringExtra("web_loading_url");
		// With no URL extra, the view stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	private void setWebListeners() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}


			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
				ToastUtils.showToast(WebActivity.this, "加载失败");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only http and https stay in the WebView. Any other scheme is opened with
				// ACTION_VIEW and this activity closes. If no app handles it, the error is caught,
				// and true is still returned so the WebView never tries to load that URL.
				boolean override = false;
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					override = true;
				}
				return override;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// Gives the requested new window this same WebView, so a pop-up replaces the
				// current page instead of opening a second view.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(webView);
				resultMsg.sendToTarget();
				return true;
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Geolocation requests are refused and the choice is not remembered for the
				// origin.
				callback.invoke(origin, false, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long press suppresses the WebView's text selection and context
				// menu.
				return true;
			}
		});
		webView.setDownloadListener(new ApkDownloadListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		ButterKnife.bind(this);
		configWebSettings();
		setWebListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the WebView from its parent before destroy detaches it from the window; nulling
		// the field afterwards makes this check skip a second teardown.
		if (webView != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while history exists; otherwise, and for every other key,
		// default handling applies.
		if ((keyCode != KeyEvent.KEYCODE_BACK) || !webView.canGoBack()) {
			return super.onKeyDown(keyCode, event);
		}
		webView.goBack();
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class ApkDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Every download link is handed to DownloadApkService through the URL extra.
			Intent intent = new Intent(WebActivity.this, DownloadApkService.class);
			intent.putExtra("URL", url);
			startService(intent);
		}
	}
}
