package com.mivinex.pingke.appwidget.view;

/** Told which ad (0-based, of count) the ad pager shows. */
public interface OnScreenChangeListener {
	void onScreenChange(int current, int count);
}
