package com.mivinex.pingke.module.home;

import android.content.Intent;
import android.view.View;

/** A tapped box item: the click is recorded and the item's page opens. */
class BoxItemClickListener implements View.OnClickListener {

	private final BoxActivity activity;
	private final String title;
	private final String url;

	BoxItemClickListener(BoxActivity activity, String title, String url) {
		this.activity = activity;
		this.title = title;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		activity.recordBoxClick(url, title);
		activity.startActivity(new Intent(activity, BoxDetailsActivity.class).putExtra("url", url));
	}
}
