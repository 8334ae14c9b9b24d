/*
 * Forwards the preview button's tap to ThemeDetailActivity.previewTheme, which does the work.
 */
package com.mivinex.pingke.module.theme;

import android.view.View;

/** The preview button. */
public class DisplayClickListener implements View.OnClickListener {

	private final ThemeDetailActivity activity;

	public DisplayClickListener(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.previewTheme();
	}
}
