/*
 * Finishes the activity for title-bar event 0 and passes every other event unchanged to the base
 * TitleBarListener's handling.
 */
package com.mivinex.pingke.module.lazy;

import android.view.View;

import com.mivinex.pingke.appwidget.view.TitleBarListener;

/** EntrustActivity's title bar: the left button closes it. */
public class TitleBarListenerImpl extends TitleBarListener {

	private final EntrustActivity activity;

	public TitleBarListenerImpl(EntrustActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTitleClick(View view, int event) {
		if (event == 0) {
			activity.finish();
		} else {
			super.onTitleClick(view, event);
		}
	}
}
