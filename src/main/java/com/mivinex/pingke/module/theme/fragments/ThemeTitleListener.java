package com.mivinex.pingke.module.theme.fragments;

import android.content.Intent;
import android.view.View;

import com.mivinex.pingke.appwidget.view.TitleBarCallback;
import com.mivinex.pingke.module.home.MarkMessageActivity;

/**
 * The new theme screen's title: back; the right button toggles delete mode on the local page
 * ("themedeleteaction" {state}) and opens the messages on the others.
 */
public class ThemeTitleListener extends TitleBarCallback {

	private final ThemeNewActivity activity;
	private boolean deleting;

	public ThemeTitleListener(ThemeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTitleClick(View view, int event) {
		if (event == 0) {
			activity.onBackPressed();
		} else if (event == 1) {
			onRightClick();
		}
	}

	@Override
	public void onRightClick() {
		if (activity.viewPager.getCurrentItem() == 4) {
			deleting = !deleting;
			activity.sendBroadcast(new Intent("themedeleteaction").putExtra("state", deleting));
		} else {
			activity.startActivity(new Intent(activity, MarkMessageActivity.class));
		}
	}
}
