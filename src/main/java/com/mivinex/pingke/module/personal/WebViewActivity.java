/*
 * Shows a web page in a WebView whose address and title come from intent extras or, by page type,
 * from ExchangeUrls, with JavaScript, DOM storage and a "clientInterface" JavaScript bridge
 * enabled. Every in-page navigation is reloaded in the same view behind a progress dialog, and
 * downloads are handed to an external viewer. It also hosts a phone-number verification dialog
 * whose get-code and submit listeners call PaymentSession, a 60-second resend countdown driven by
 * a Timer, and PayListener callbacks that report payment and code results. When a recharge is
 * flagged done on resume, the page returns result code 1000 with the coin and charm counts and
 * closes.
 */
package com.mivinex.pingke.module.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.ExchangeUrls;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.pay.core.PayListener;
import com.mivinex.pingke.common.pay.core.PaymentSession;
import com.mivinex.pingke.common.pay.result.PayResultHandler;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.plugin.statistics.common.StatisticsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;

/**
 * Web页面
 */
@SuppressLint("JavascriptInterface")
public class WebViewActivity extends BaseTitleActivity {
	
	/**
	 * Page type from the "type" extra: 1 charge history, 2 software recommendation, 4 FAQ, 5
	 * expert, 6 ring friend, 7 a caller-supplied title; -1 when absent.
	 */
	WebView webView = null;
	private String url = null;
	int pageType = -1;
	private String pageTitle = "";
	private ProgressDialog progressDialog = null;
	boolean loadingFlag = false;
	WebEventTracker eventTracker = null;
	/**
	 * Returned by setCoinResult; nothing in this class changes them from -1.
	 */
	int coinCount = -1;
	int charmCount = -1;

	private void initPage() {
		readIntentExtras();
		setupWebView();
	}

	private Dialog confirmDialog = null;


	/**
	 * 读取Intent参数
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra("type"))
			pageType = getIntent().getIntExtra("type", -1);
		if (intent.hasExtra("url"))
			url = getIntent().getStringExtra("url");
		if (intent.hasExtra("pagetitle"))
			pageTitle = getIntent().getStringExtra("pagetitle");
		// Fallback addresses are used only when no "url" extra was given; types 5 and 7 and
		// unknown types have none, so setupWebView finishes the page.
		if (TextUtils.isEmpty(url)) {
			switch (pageType) {
			// 充值记录
			case 1:
				url = String.format(ExchangeUrls.getChargeUrl(this));
				break;
			// 软件推荐
			case 2:
				url=ExchangeUrls.SOFT_RECOMMEND_URL;
				break;
			// 常见问题
			case 4:
				url = ExchangeUrls.HELP_URL;
				break;
			case 6:
				url = ExchangeUrls.RING_FRIEND_URL;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 配置WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		// Every listed type hides submitButton and sets its own title; type 1 also shows a text
		// action that closes the page, and type 5 shows the title action.
		switch (pageType) {
		case 1:
			submitButton.setVisibility(View.GONE);
			TextView submitTv = (TextView) findViewById(R.id.submitText);
			ImageView submitImg = (ImageView) findViewById(R.id.submit);
			submitImg.setVisibility(View.GONE);
			submitTv.setText(getString(R.string.web_charge_history));
			submitTv.setVisibility(View.VISIBLE);
			submitTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			customTitle2.setTitleText(getString(R.string.web_charge_title));
			break;
			
		case 2:
			submitButton.setVisibility(View.GONE);
			customTitle2.setTitleText(getString(R.string.web_soft_recomm_title));
			break;
			
		case 4:
			submitButton.setVisibility(View.GONE);
			customTitle2.setTitleText(getString(R.string.setting_faq));
			break;
			
		case 5:
			submitButton.setVisibility(View.GONE);
			customTitle2.setTitleText(getString(R.string.setting_expert));
			showTitleAction();
			break;
			
		case 6:
			submitButton.setVisibility(View.GONE);
			customTitle2.setTitleText(getString(R.string.setting_ring));
			break;
			
		case 7:
			submitButton.setVisibility(View.GONE);
			customTitle2.setTitleText(pageTitle);
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		// The cache is cleared only when online, so offline the LOAD_CACHE_ELSE_NETWORK mode can
		// still serve cached pages.
		if (StatisticsUtils.isNetworkAvailable(this)) {
			webView.clearCache(true);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB app cache.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String _url) {
				dismissProgress();
				loadingFlag = false;
				super.onPageFinished(view, _url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String _url) {
				AppLog.d("fern", "shouldOverrideUrlLoading, url: " + _url);
				dismissProgress();
				showProgress(getString(R.string.web_load), true);
				loadingFlag = true;
				view.loadUrl(_url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// loadingFlag is set only in shouldOverrideUrlLoading, so progress is forwarded
				// for link navigations and not for the first load.
				if (progress < 100 && progressDialog != null && loadingFlag)
					progressDialog.setProgress(progress);
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled here; the URL is opened with ACTION_VIEW by whatever
				// app accepts it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
		webView.addJavascriptInterface(new ClientJsInterface(this, this),
				"clientInterface");
		// With no address the page closes right after setup.
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			webView.loadUrl(url);
		}
	}

	/**
	 * Any earlier dialog is dismissed first so only one progress dialog exists at a time.
	 */
	private void showProgress(String msg, boolean cancelable) {
		dismissProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()&&!progressDialog.getContext().isRestricted()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Result code 1000 carries the "coin" and "charm" extras back to the caller.
	 */
	private void setCoinResult(int coin, int charm) {
		Intent intent = new Intent();
		intent.putExtra("coin", coin);
		intent.putExtra("charm", charm);
		setResult(1000, intent);
	}

	final void reportEvent(String eventId, String money, String orderId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("money", money);
		map.put("orderId", orderId);
		MobclickAgent.onEvent(this, eventId, map);
	}

	private Timer countdownTimer = null;
	private CountdownTask countdownTask = null;
	int countdownSeconds = 60;

	/**
	 * A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and rebuilt on
	 * each start.
	 */
	final void startCountdown() {
		stopCountdown();
		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}
		if (countdownTask == null) {
			countdownTask = new CountdownTask(this);
		}
		// First run after 1 s, then every 1 s until stopCountdown cancels it.
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	final void stopCountdown() {
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	EditText phoneInput = null;
	EditText codeInput = null;
	Button getCodeButton = null;
	Button paySubmitButton = null;

	Runnable resendRunnable = new Runnable() {
		public void run() {
			if (getCodeButton != null)
				getCodeButton.setEnabled(true);
		}
	};

	final void dismissConfirmDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()&&!confirmDialog.getContext().isRestricted()) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	/**
	 * 显示验证码对话框
	 */
	public void showCodeDialog(Activity cxt) {
		// Resets the countdown and replaces any open dialog; dismissing the dialog for any reason
		// stops the countdown.
		countdownSeconds = 60;
		dismissConfirmDialog();
		confirmDialog = new VerifyCodeDialog(this, cxt);
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				stopCountdown();
			}
		});
		confirmDialog.show();
	}

	View.OnClickListener getCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A number is rejected when empty or, after trimming, shorter than 11 characters; e.g.
			// "138 0000" is 8 characters, so the field is cleared and an error shown.
			String phone = phoneInput.getText().toString();    	
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), getString(R.string.reg_phone_hint),
						Toast.LENGTH_LONG).show();
				return;
			}
			phone = phone.trim();
			if (phone.length() < 11) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.reg_phone_invalid), Toast.LENGTH_LONG).show();
				phoneInput.setText("");
				return;
			}
			// The button stays disabled until the countdown ends or resendRunnable re-enables it.
			countdownSeconds = 60;
			getCodeButton.setEnabled(false);
			startCountdown();
			if (paymentSession != null) {
				paymentSession.requestVerifyCode(phone, paymentListener);
			}
		}
	};

	Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			AppLog.d("fern", "Countdown: " + countdownSeconds);
			// Starting at 60, each run shows the remaining seconds and decrements, from "60秒" down
			// to "1秒"; the run that finds 0 restores the label, re-enables the button and stops
			// the timer.
			if (countdownSeconds > 0) {
				if (getCodeButton != null) {
					getCodeButton.setText(countdownSeconds + "秒");
				}
				countdownSeconds--;
			} else {
				if (getCodeButton != null) {
					getCodeButton.setText(getString(R.string.reg_phone_captcha_btn));
					getCodeButton.setEnabled(true);
				}
				stopCountdown();
			}
		}
	};

	View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phone = phoneInput.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), getString(R.string.reg_phone_hint),
						Toast.LENGTH_LONG).show();
				return;
			}
			phone = phone.trim();
			if (phone.length() < 11) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.reg_phone_invalid), Toast.LENGTH_LONG).show();
				phoneInput.setText("");
				return;
			}
			// The code only has to be non-empty; it is trimmed before submission, and nothing is
			// sent without a payment session.
			String code = codeInput.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.reg_captcha_hint), Toast.LENGTH_LONG).show();
				return;
			}
			code = code.trim();
			if (paymentSession != null) {
				paymentSession.submitVerifyCode(phone, code, paymentListener);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All activity results go to the payment result handler when one exists.
		if (payResultHandler != null) {
			payResultHandler.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history before closing the page.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_webview);
		initPage();
		eventTracker = new WebEventTracker(this);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The WebView is detached from its parent before destroy().
			if (webView.getParent() != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}

		if (paymentSession != null)
			paymentSession.release();

		dismissConfirmDialog();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset first so the next resume does not return the result again.
		if (AppUtils.isRechargeDone(getApplicationContext())) {
			// 重置判断值
			AppUtils.setRechargeDone(getApplicationContext(), false);
			setCoinResult(coinCount, charmCount);
			finish();
		}
	}

	PaymentSession paymentSession;
	PayResultHandler payResultHandler;

	PayListener paymentListener = new PayListener() {
		@Override
		public void onPayResult(final int retCode, final String retMsg) {
			// The result may arrive off the main thread, so the toast is posted to it; code 0
			// means success, otherwise the given message or a default failure text.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String msg = null;
					if (retCode == 0) {
						msg = "交易成功";
					} else {
						if (!TextUtils.isEmpty(retMsg)) {
							msg = retMsg;
						} else {
							msg = "交易失败";
						}
					}
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
							.show();
				}
			});
		}

		@Override
		public void onCodeResult(final int retCode, final String retMsg) {
			// On failure the get-code button is re-enabled after 60 s, the countdown stops and the
			// verification dialog closes; success needs no action here.
			if (retCode != 0) {
				getCodeButton.postDelayed(resendRunnable, 60000L);
				String msg = null;
				if (!TextUtils.isEmpty(retMsg)) {
					msg = retMsg;
				} else {
					msg = "获取验证码失败";
				}
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
						.show();
				stopCountdown();
				dismissConfirmDialog();
			}
		}
	};
}
