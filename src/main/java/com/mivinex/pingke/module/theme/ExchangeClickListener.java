/*
 * Opens IntegralActivity from the free-theme page. Nothing goes in the intent and no result is
 * awaited, so this page does not learn of points earned there.
 */
package com.mivinex.pingke.module.theme;

import android.content.Intent;
import android.view.View;

import com.mivinex.pingke.module.integral.IntegralActivity;

/** The points page's exchange button: where points are earned. */
public class ExchangeClickListener implements View.OnClickListener {

	private final FreeThemeActivity activity;

	public ExchangeClickListener(FreeThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, IntegralActivity.class));
	}
}
