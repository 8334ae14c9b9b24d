package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A grid cell's button: use a theme the user has, else buy it. */
public class ThemeListListener {

	private final BaseThemeFragment fragment;

	public ThemeListListener(BaseThemeFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v, StyleDetail detail, boolean owned) {
		if (owned) {
			fragment.onGridUseClick(v, detail);
		} else {
			fragment.onGridBuyClick(v, detail);
		}
	}
}
