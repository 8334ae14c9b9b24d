package com.mivinex.pingke.module.more;

import android.app.Activity;
import android.view.View;

/** The title bar's back button: closes the page. */
public class TitleBarListener implements View.OnClickListener {

	private final Activity activity;

	public TitleBarListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
