package com.mivinex.pingke.frame.activity;

import android.view.View;

import com.mivinex.pingke.appwidget.view.TitleBarCallback;

/** The title of a BaseTitleActivity: back closes the screen, other events go to the screen's listener. */
class TitleActionListener extends TitleBarCallback {

	private final BaseTitleActivity activity;

	TitleActionListener(BaseTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTitleClick(View view, int event) {
		if (event == 0) {
			activity.finish();
		} else if (activity.titleListener != null) {
			activity.titleListener.onTitleClick(view, event);
		}
	}

	@Override
	public void onTitleLongClick(int event) {
		if (activity.titleListener != null) {
			activity.titleListener.onTitleLongClick(event);
		}
	}
}
