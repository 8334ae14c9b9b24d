package com.mivinex.pingke.appwidget.view;

import java.util.TimerTask;

/** The auto-scroll tick: asks the pager's handler for the next page. */
class AdScrollTask extends TimerTask {

	private final CustomAdView adView;

	AdScrollTask(CustomAdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		adView.handler.sendEmptyMessage(0);
	}
}
