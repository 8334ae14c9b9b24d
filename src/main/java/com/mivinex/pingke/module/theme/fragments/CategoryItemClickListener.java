package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

/** A category of the all page's bar: selected, and the all page filtered to it. */
public class CategoryItemClickListener implements View.OnClickListener {

	private final ThemeNewActivity activity;
	private final int position;

	public CategoryItemClickListener(ThemeNewActivity activity, int position, String name) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ThemeNewActivity.selectCategory(activity, position);
	}
}
