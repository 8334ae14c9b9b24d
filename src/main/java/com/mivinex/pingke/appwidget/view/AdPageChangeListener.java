/*
 * Turns the pager's page position into the index of one of its ads and passes that index and the
 * ad count to the screen listener.
 */
package com.mivinex.pingke.appwidget.view;

import android.support.v4.view.ViewPager;

/** Tells the screen listener which of the original ads is shown. */
class AdPageChangeListener implements ViewPager.OnPageChangeListener {

	private final CustomAdView adView;

	AdPageChangeListener(CustomAdView adView) {
		this.adView = adView;
	}

	@Override
	public void onPageSelected(int position) {
		// adCount > 0 keeps the modulo from dividing by zero; e.g. position 7 with 3 ads reports
		// ad 1 of 3.
		if (adView.screenListener != null && adView.adCount > 0) {
			adView.screenListener.onScreenChange(position % adView.adCount, adView.adCount);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
