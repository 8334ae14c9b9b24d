/*
 * Passes categories.size() as the index: with 5 categories that is 5, one past the list's last
 * index of 4.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

/** The odd last cell: the last category. */
public class BottomCategoryClickListener implements View.OnClickListener {

	private final ThemeCategoryActivity activity;

	public BottomCategoryClickListener(ThemeCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ThemeCategoryActivity.selectCategory(activity, activity.categories.size());
	}
}
