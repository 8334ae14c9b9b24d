package com.mivinex.pingke.module.theme;

import android.view.View;

/** The free button: gets the theme from the server. */
public class FreeClickListener implements View.OnClickListener {

	private final ThemeDetailActivity activity;

	public FreeClickListener(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.purchaseTheme();
	}
}
