/*
 * Binds each cursor row's title column to a padded TextView created in code. The support
 * CursorAdapter handles row positioning and view reuse.
 */
package com.mivinex.pingke.module.home;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** MarkMessageActivity's rows: a message's title. */
public class MessageCursorAdapter extends CursorAdapter {

	public MessageCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TextView text = new TextView(context);
		// The padding is in pixels, not dp, so it appears smaller on denser screens.
		text.setPadding(24, 24, 24, 24);
		return text;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(cursor.getColumnIndex("title")));
	}

	/** Lets go of the cursor. */
	public void release() {
		// swapCursor hands back the old cursor without closing it, unlike changeCursor.
		swapCursor(null);
	}
}
