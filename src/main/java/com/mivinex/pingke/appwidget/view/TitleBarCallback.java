package com.mivinex.pingke.appwidget.view;

import android.view.View;

/**
 * Receives the title bar's events: onTitleClick with 0 (back), 1 (right button) or 2 (title), and
 * onTitleLongClick(2). A tap on the right button also reaches onRightClick. Each method does
 * nothing until a subclass overrides it.
 */
public abstract class TitleBarCallback {

	public void onTitleClick(View view, int event) {
		if (event == 1) {
			onRightClick();
		}
	}

	public void onTitleLongClick(int event) {
	}

	public void onRightClick() {
	}
}
