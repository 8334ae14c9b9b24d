package com.mivinex.pingke.module.theme;

import android.view.View;

/** A tap on the preview pictures: the preview. */
public class PreviewClickListener implements View.OnClickListener {

	private final ThemeDetailActivity activity;

	public PreviewClickListener(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.previewTheme();
	}
}
