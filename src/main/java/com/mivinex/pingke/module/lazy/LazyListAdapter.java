/*
 * Binds each cursor row as a plain padded TextView showing the pack's name. It tags the view with
 * its LazyInfo, so the long-click action set through setItemAction can read the pack back from the
 * tag.
 */
package com.mivinex.pingke.module.lazy;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivinex.pingke.model.vo.LazyInfo;

/** The lazy packs' rows: the pack's name; a long tap opens its pictures (the item action). */
public class LazyListAdapter extends CursorAdapter {

	private ListItemAction itemAction;

	public LazyListAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
	}

	public void setItemAction(ListItemAction action) {
		itemAction = action;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TextView text = new TextView(context);
		text.setPadding(24, 24, 24, 24);
		return text;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		LazyInfo info = LazyInfo.toLazyInfo(cursor);
		((TextView) view).setText(info.name);
		view.setTag(info);
		// Set on every bind, so an action set after rows are shown takes effect only when they are
		// rebound.
		view.setOnLongClickListener(itemAction);
	}

	/** Closes the cursor. */
	public void close() {
		changeCursor(null);
	}
}
