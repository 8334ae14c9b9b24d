/*
 * Click listener tied to one StyleDetail: a tap opens ThemeDetailActivity with that theme's
 * serverId as the styleDetailId extra.
 */
package com.mivinex.pingke.module.home;

import android.content.Intent;
import android.view.View;

import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.theme.ThemeDetailActivity;

/** A home theme opens its detail page. */
class ThemeClickListener implements View.OnClickListener {

	private final HomeNewActivity activity;
	/**
	 * Fixed at construction, so each theme view needs its own listener instance.
	 */
	private final StyleDetail theme;

	ThemeClickListener(HomeNewActivity activity, StyleDetail theme) {
		this.activity = activity;
		this.theme = theme;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ThemeDetailActivity.class).putExtra("styleDetailId", theme.serverId));
	}
}
