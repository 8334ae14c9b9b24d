/*
 * Hosts a JavaScript-enabled WebView on the ring shop URL with one JavaScript bridge, a download
 * listener and web and chrome clients, each given this activity. The activity keeps
 * package-visible state for those helpers: the inputs and buttons, the countdown length, the coin
 * and charm results, and runnables. On resume with the ring-result-pending preference set, it
 * clears the flag, sets result code 1000 carrying coin and charm, and finishes. Back steps through
 * web history before leaving, and onDestroy detaches and destroys the WebView and releases the ad
 * SDK helper.
 */
package com.mivinex.pingke.module.ring;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.ExchangeUrls;
import com.mivinex.pingke.common.sdk.ad.AdSdkHelper;
import com.mivinex.pingke.common.sdk.ad.AdSdkListener;
import com.mivinex.pingke.common.sdk.callback.ActivityResultHandler;
import com.mivinex.pingke.common.util.PrefsUtil;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.plugin.statistics.common.NetworkUtil;

import java.util.Timer;

public class RingActivity extends BaseTitleActivity {
	private WebView webView = null;

	// web地址
	private String url = null;

	// 为6时注入KuYinExt接口，否则注入clientInterface接口
	int mode = 6;
	private ProgressDialog progressDialog = null;

	boolean pending = false;

	RingHelper helper = null;
	/**
	 * Both default to -1, which onResume returns if the pending flag is set before anything stores
	 * other values.
	 */
	int resultCoin = -1;
	int resultCharm = -1;

	private AdSdkHelper sdkHelper;
	private ActivityResultHandler sdkCallback;

	private AdSdkListener sdkListener = new RingSdkListener(
			this);

	EditText phoneInput = null;
	EditText codeInput = null;
	Button sendCodeButton = null;
	Button submitButton = null;

	private Timer countdownTimer = null;
	private CountdownTask countdownTask = null;
	/**
	 * Length of the countdown; ticks come every 1000 ms from startCountdown, so 60 ticks span one
	 * minute.
	 */
	int countdownSeconds = 60;

	/**
	 * Any earlier dialog goes through dismissProgress first, then the new one replaces the field.
	 */
	private void showProgress(String message, boolean cancellable) {
		dismissProgress();
		this.progressDialog = new ProgressDialog(RingActivity.this);
		this.progressDialog.setMessage(message);
		this.progressDialog.setCancelable(cancellable);
		this.progressDialog.show();

	}

	/**
	 * The dialog is dismissed and cleared only when it is showing and its context isn't
	 * restricted; otherwise the reference stays until the next showProgress overwrites it.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			if (!progressDialog.getContext().isRestricted()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * loadConfig must run first, because setupWebView loads this.url, which loadConfig assigns.
	 */
	private void initPage() {
		loadConfig();
		setupWebView();

	}

	private void loadConfig() {
		initTitle();
		this.url = ExchangeUrls.RING_SHOP_URL;

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		this.webView = (WebView) findViewById(R.id.webview);
		// The cache is cleared only when online, so offline the LOAD_CACHE_ELSE_NETWORK mode can
		// still serve cached pages.
		if (NetworkUtil.isNetworkAvailable(this)) {
			webView.clearCache(true);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 8 * 1024 * 1024 = 8,388,608 bytes.
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.setWebViewClient(new RingWebViewClient(this));
		webView.setWebChromeClient(new RingWebChromeClient(this));
		webView.setDownloadListener(new RingDownloadListener(this));
		// mode is read only here, so changing it later does not swap the bridge already added.
		if (this.mode == 6) {
			webView.addJavascriptInterface(new KuYinJsInterface(this, this),
					"KuYinExt");
		} else {
			webView.addJavascriptInterface(new ClientJsInterface(this, this),
					"clientInterface");
		}

		// With an empty URL the activity finishes without loading anything.
		if (TextUtils.isEmpty(this.url)) {
			this.finish();

		} else {
			webView.loadUrl(this.url);
		}

	}

	/**
	 * stopCountdown nulls both fields, so each call makes a new Timer and task, since a cancelled
	 * Timer or TimerTask cannot be scheduled again. The first tick comes 1 s after the call and
	 * then every second on the Timer's own thread, not the UI thread.
	 */
	final void startCountdown() {
		stopCountdown();
		if (this.countdownTimer == null) {
			this.countdownTimer = new Timer();
		}
		if (this.countdownTask == null) {
			this.countdownTask = new CountdownTask(this);
		}
		this.countdownTimer.schedule(this.countdownTask, 1000, 1000);
	}

	/**
	 * Cancels the task, then the Timer, and clears both, so calling it with nothing running does
	 * nothing.
	 */
	final void stopCountdown() {
		if (this.countdownTask != null) {
			this.countdownTask.cancel();
			this.countdownTask = null;
		}
		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
			this.countdownTimer = null;
		}
	}

	private Dialog dialog = null;

	Runnable dismissRunnable = new DismissDialogRunnable(this);

	/**
	 * Same rule as dismissProgress: the reference is cleared only when the dialog was showing and
	 * was actually dismissed.
	 */
	final void dismissDialog() {
		if (this.dialog != null && this.dialog.isShowing()) {
			if (!dialog.getContext().isRestricted()) {
				this.dialog.dismiss();
				this.dialog = null;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only once an SDK callback has been set.
		if (this.sdkCallback != null) {
			this.sdkCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {

		if (this.webView != null && this.webView.canGoBack()) {
			this.webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		this.initPage();
		this.helper = new RingHelper(this);

	}

	/**
	 * The WebView is removed from its parent and its children are cleared before destroy(), which
	 * expects it to be out of the view hierarchy. The dialog is dismissed before
	 * super.onDestroy().
	 */
	@Override
	protected void onDestroy() {

		if (this.webView != null) {
			if (this.webView.getParent() != null) {
				ViewGroup parent = (ViewGroup) this.webView.getParent();
				parent.removeView(this.webView);
			}
			this.webView.removeAllViews();
			this.webView.destroy();
		}
		if (this.sdkHelper != null) {
			this.sdkHelper.release();
		}
		dismissDialog();

		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag lives in application-wide preferences, so it outlives this instance; clearing
		// it first means the result is returned and the activity finished once.
		if (PrefsUtil.isRingResultPending(getApplicationContext())) {
			PrefsUtil.setRingResultPending(getApplicationContext(), false);
			returnResult(resultCoin, resultCharm);
			finish();
		}
	}

	/**
	 * The caller reads the coin and charm extras under result code 1000.
	 */
	private void returnResult(int coin, int charm) {
		Intent intent = new Intent();
		intent.putExtra("coin", coin);
		intent.putExtra("charm", charm);
		this.setResult(1000, intent);

	}

	private View.OnClickListener sendCodeListener = new SendCodeClickListener(this);

	private View.OnClickListener submitListener = new SubmitClickListener(this);

	Runnable resetRunnable = new ResetRunnable(
			this);

}
