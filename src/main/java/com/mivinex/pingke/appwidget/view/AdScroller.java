/*
 * Forces one fixed duration, 250 ms unless changed, on every scroll the pager starts.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** The pager's scroller with a set duration for every page change. */
class AdScroller extends Scroller {

	private int duration = 250;

	AdScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	void setScrollDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * The duration argument is ignored, so only setScrollDuration decides how long a page change
	 * takes.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
