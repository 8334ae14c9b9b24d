/*
 * Feeds a ViewPager one WallpaperTypeFragment per photo type, in list order; the page count is the
 * list's size.
 */
package com.mivinex.pingke.module.wallpaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivinex.pingke.db.DbHelper;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;

import java.util.List;

/** One WallpaperTypeFragment per photo type. */
class WallpaperPagerAdapter extends FragmentPagerAdapter {

	private final List<PhotoTypeInfo> photoTypes;

	WallpaperPagerAdapter(FragmentManager fm, List<PhotoTypeInfo> photoTypes, DbHelper dbHelper) {
		super(fm);
		// The caller's list is held by reference, so getCount reads its current size each time;
		// dbHelper is not stored.
		this.photoTypes = photoTypes;
	}

	@Override
	public Fragment getItem(int position) {
		return WallpaperTypeFragment.newInstance(photoTypes.get(position));
	}

	@Override
	public int getCount() {
		return photoTypes.size();
	}
}
