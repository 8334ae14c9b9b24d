/*
 * Records the previous and current page indices on LazyDetailActivity and shows, of the five
 * marks, only the one at the new position.
 */
package com.mivinex.pingke.module.lazy;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

/** Moves LazyDetailActivity's selection mark to the thumbnail of the page shown. */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final LazyDetailActivity activity;

	public PageChangeListener(LazyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		ImageView[] marks = { activity.selectMark1, activity.selectMark2, activity.selectMark3, activity.selectMark4,
				activity.selectMark5 };
		// lastIndex must take the old value before currentIndex moves.
		activity.lastIndex = activity.currentIndex;
		activity.currentIndex = position;
		for (int i = 0; i < marks.length; i++) {
			// A position of 5 or more leaves every mark hidden.
			marks[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
