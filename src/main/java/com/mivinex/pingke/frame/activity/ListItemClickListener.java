/*
 * Forwards each row tap from an AdapterView to the owning BaseListActivity's onListItemClick,
 * passing every argument through unchanged.
 */
package com.mivinex.pingke.frame.activity;

import android.view.View;
import android.widget.AdapterView;

/** Hands a tapped list row to the screen. */
class ListItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * The screen that receives every tap, fixed at construction.
	 */
	private final BaseListActivity activity;

	ListItemClickListener(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onListItemClick(parent, view, position, id);
	}
}
