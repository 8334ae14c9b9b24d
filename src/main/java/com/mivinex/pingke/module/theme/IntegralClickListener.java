package com.mivinex.pingke.module.theme;

import android.view.View;

/** The points button: buys the theme with points. */
public class IntegralClickListener implements View.OnClickListener {

	private final ThemeDetailActivity activity;

	public IntegralClickListener(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.purchaseTheme();
	}
}
