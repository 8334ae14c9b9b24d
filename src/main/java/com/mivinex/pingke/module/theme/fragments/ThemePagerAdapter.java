/*
 * Maps pager positions to pages: positions 0 to 3 each make a ThemeListFragment of the type at
 * that index.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The new theme screen's pages: hot, new, all, points (free) and the user's own (local). */
public class ThemePagerAdapter extends FragmentPagerAdapter {

	private static final String[] TYPES = { "hot", "new", "all", "free" };
	private static final String[] TITLES = { "热门", "最新", "全部", "积分", "本地" };

	public ThemePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The count is TITLES.length, 5, so the only position past TYPES is 4, which gets the
		// local page.
		return position < TYPES.length ? ThemeListFragment.newInstance(TYPES[position]) : LocalThemeFragment.newInstance();
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
