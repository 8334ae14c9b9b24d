package com.mivinex.pingke.module.more;

import android.view.View;

/** The title bar's back button of the notice page: closes it. */
public class BackClickListener implements View.OnClickListener {

	private final ShowMessageActivity activity;

	public BackClickListener(ShowMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
