package com.mivinex.pingke.module.integral;

import android.webkit.JavascriptInterface;

/** What the mall page's script may ask of the app ("duiba_app"): going back out of the mall. */
class CreditJsBridge {

	private final CreditActivity activity;

	CreditJsBridge(CreditActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void back() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.closeWithResult();
			}
		});
	}
}
