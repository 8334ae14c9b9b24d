package com.mivinex.pingke.appwidget.view;

/** Told the page that ViewPagerIndicator's pager moved to. */
public interface PageChangeListener {
	void pageChange(int position);
}
