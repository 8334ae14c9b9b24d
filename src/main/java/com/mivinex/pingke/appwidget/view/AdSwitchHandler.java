package com.mivinex.pingke.appwidget.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** On the main thread: each message from AdScrollTask moves the pager one page on. */
class AdSwitchHandler extends Handler {

	private final CustomAdView adView;

	AdSwitchHandler(CustomAdView adView) {
		super(Looper.getMainLooper());
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (adView.getAdapter() != null) {
			adView.setCurrentItem(adView.getCurrentItem() + 1, true);
		}
	}
}
