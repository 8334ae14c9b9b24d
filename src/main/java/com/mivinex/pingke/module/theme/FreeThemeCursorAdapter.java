/*
 * Adds nothing to ThemeCursorAdapter; it passes context, cursor and flags through so the free page
 * has its own adapter type.
 */
package com.mivinex.pingke.module.theme;

import android.content.Context;
import android.database.Cursor;

/** The points (free) themes' grid. */
public class FreeThemeCursorAdapter extends ThemeCursorAdapter {

	public FreeThemeCursorAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
	}
}
