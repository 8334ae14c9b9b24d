package com.mivinex.pingke.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivinex.pingke.appwidget.view.TitleBarCallback;

/** The title of a tab screen: back closes the screen, the right button opens the message list. */
class ActivityTitleListener extends TitleBarCallback {

	private final BaseActivity activity;
	private final Activity target;

	ActivityTitleListener(BaseActivity activity, Activity target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public void onTitleClick(View view, int event) {
		if (event == 0) {
			target.finish();
		} else if (event == 1) {
			activity.startActivity(new Intent().setClassName(activity, "com.mivinex.pingke.module.home.MarkMessageActivity"));
		}
	}
}
