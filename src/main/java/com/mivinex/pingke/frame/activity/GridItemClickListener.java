/*
 * Passes each grid item tap, with its parent, view, position and row id unchanged, to the owning
 * BaseGridActivity's onGridItemClick, so the screen decides what a tap does.
 */
package com.mivinex.pingke.frame.activity;

import android.view.View;
import android.widget.AdapterView;

/** Hands a tapped grid cell to the screen. */
class GridItemClickListener implements AdapterView.OnItemClickListener {

	private final BaseGridActivity activity;

	GridItemClickListener(BaseGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onGridItemClick(parent, view, position, id);
	}
}
