/*
 * Exposed to the page's JavaScript. Bridge calls arrive off the UI thread, so smsPay moves to it.
 * There it releases any earlier PaymentSession, creates one for the goodsId with a result handler
 * wired to the activity's listener, and opens the code dialog.
 */
package com.mivinex.pingke.module.personal;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.mivinex.pingke.common.pay.core.PaymentSession;
import com.mivinex.pingke.common.pay.result.PayResultHandler;

/** The page's bridge ("clientInterface"): smsPay(goodsId) starts an SMS payment for the good. */
class ClientJsInterface {

	private final WebViewActivity activity;
	private final Activity context;

	ClientJsInterface(WebViewActivity activity, Activity context) {
		this.activity = activity;
		this.context = context;
	}

	@JavascriptInterface
	public void smsPay(final String goodsId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.paymentSession != null) {
					activity.paymentSession.release();
				}
				activity.paymentSession = new PaymentSession(goodsId);
				activity.payResultHandler = new PayResultHandler(activity.paymentListener);
				activity.showCodeDialog(context);
			}
		});
	}
}
