package com.mivinex.pingke.frame.activity;

import android.view.View;

import com.mivinex.pingke.appwidget.view.TitleBarCallback;

/** The title of a BaseTitleFragmentActivity: back closes the screen, other events go to the screen's listener. */
class TitleFragmentListener extends TitleBarCallback {

	private final BaseTitleFragmentActivity activity;

	TitleFragmentListener(BaseTitleFragmentActivity activity) {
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
