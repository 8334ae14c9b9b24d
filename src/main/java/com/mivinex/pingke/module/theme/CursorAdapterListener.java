package com.mivinex.pingke.module.theme;

import android.view.View;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A grid cell's button: use a theme the user has, else buy it. */
public class CursorAdapterListener {

	private final BaseThemeActivity activity;

	public CursorAdapterListener(BaseThemeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v, StyleDetail detail, boolean owned) {
		if (owned) {
			activity.useTheme(v, detail);
		} else {
			activity.onBuyButtonClick(v, detail);
		}
	}
}
