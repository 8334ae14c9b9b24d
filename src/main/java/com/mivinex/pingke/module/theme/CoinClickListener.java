package com.mivinex.pingke.module.theme;

import android.view.View;

/** The coin button: buys the theme with coins (billing: the server refuses). */
public class CoinClickListener implements View.OnClickListener {

	private final ThemeDetailActivity activity;

	public CoinClickListener(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.purchaseTheme();
	}
}
