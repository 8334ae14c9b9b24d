/*
 * Selects category 0; the left and right cells pass index + 1, leaving 0 to this cell.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

/** The top cell: all categories (0). */
public class TopCategoryClickListener implements View.OnClickListener {

	private final ThemeCategoryActivity activity;

	public TopCategoryClickListener(ThemeCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ThemeCategoryActivity.selectCategory(activity, 0);
	}
}
