/*
 * Goes on the grid's title bar. Only event 0 finishes the screen; every other event is ignored.
 */
package com.mivinex.pingke.module.photo;

import android.view.View;

import com.mivinex.pingke.appwidget.view.TitleBarCallback;

/** The grid's title bar: back closes the screen. */
class TitleListener extends TitleBarCallback {

	private final PhotoGridActivity activity;

	TitleListener(PhotoGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTitleClick(View view, int event) {
		if (event == 0) {
			activity.finish();
		}
	}
}
