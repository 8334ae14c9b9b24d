/*
 * Replaces the activity's category list with the parsed server response and rebuilds the category
 * tabs.
 */
package com.mivinex.pingke.module.theme.fragments;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.model.vo.CategoryInfo;

/** The server's theme categories: the category bar of the all page. */
public class ThemeTypeCallback extends RequestCallback {

	private final ThemeNewActivity activity;

	public ThemeTypeCallback(ThemeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		// Clearing first keeps a repeated load from duplicating categories; a failed request
		// leaves the list and tabs as they were.
		activity.categories.clear();
		activity.categories.addAll(JSON.parseArray(body, CategoryInfo.class));
		activity.addCategoryTabs();
	}

	@Override
	public void onFailure(String error) {
	}
}
