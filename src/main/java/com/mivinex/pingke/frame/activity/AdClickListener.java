/*
 * Click listener for the launch ad: it keeps the URL and title it was built with and, on a tap,
 * passes them to the launcher's gotoAdActivity.
 */
package com.mivinex.pingke.frame.activity;

import android.view.View;

/** A tap on the launch ad opens its page. */
class AdClickListener implements View.OnClickListener {

	private final LuncherActivity activity;
	private final String url;
	private final String title;

	AdClickListener(LuncherActivity activity, String url, String title) {
		this.activity = activity;
		this.url = url;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		activity.gotoAdActivity(url, title);
	}
}
