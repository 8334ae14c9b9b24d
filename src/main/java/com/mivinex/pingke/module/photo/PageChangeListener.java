package com.mivinex.pingke.module.photo;

import android.support.v4.view.ViewPager;

/** A turned page closes the save question that was asked about the page before. */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final PhotoDetailsActivity activity;

	PageChangeListener(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		if (activity.dialog != null) {
			activity.dialog.cancel();
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
