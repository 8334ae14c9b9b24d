package com.mivinex.pingke.module.theme.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivinex.pingke.common.util.AppUtils;

/** A page shown: remembered as the theme tab; the category bar only on the all page; the message bar. */
public class ThemePageChangeListener implements ViewPager.OnPageChangeListener {

	private final ThemeNewActivity activity;

	public ThemePageChangeListener(ThemeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		AppUtils.setThemeTab(activity, position);
		activity.categoryLayout.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
		activity.refreshMsgState();
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
