/*
 * Applies the page's current styleDetail on tap, passing false to applyTheme where ApplyThemeTask
 * passes true.
 */
package com.mivinex.pingke.module.theme;

import android.view.View;

/** The apply button of a downloaded theme. */
public class ApplyClickListener implements View.OnClickListener {

	private final ThemeDetailActivity activity;

	public ApplyClickListener(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.applyTheme(activity.styleDetail, false);
	}
}
