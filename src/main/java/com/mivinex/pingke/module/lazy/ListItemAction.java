/*
 * Reads the LazyInfo that LazyListAdapter stored in the row's tag and opens its detail; returning
 * true consumes the long press.
 */
package com.mivinex.pingke.module.lazy;

import android.view.View;

import com.mivinex.pingke.model.vo.LazyInfo;

/** A pack's row held: its pictures (LazyDetailActivity). */
public class ListItemAction implements View.OnLongClickListener {

	private final EntrustActivity activity;

	public ListItemAction(EntrustActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		activity.openDetail((LazyInfo) view.getTag());
		return true;
	}
}
