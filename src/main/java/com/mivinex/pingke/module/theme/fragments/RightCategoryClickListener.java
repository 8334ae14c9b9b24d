package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

/** A right cell: the category at index in the list without "all". */
public class RightCategoryClickListener implements View.OnClickListener {

	private final ThemeCategoryActivity activity;
	private final int index;

	public RightCategoryClickListener(ThemeCategoryActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		ThemeCategoryActivity.selectCategory(activity, index + 1);
	}
}
