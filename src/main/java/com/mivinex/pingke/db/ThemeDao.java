package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mivinex.pingke.model.vo.StyleDetail;

/** The themes (table style_detail), one row per server id. */
public class ThemeDao {

	public static final Uri CONTENT_URI = Uri.parse("content://com.mivinex.pingke/style_detail");

	private final PingkeDbHelper dbHelper;

	public ThemeDao(Context context) {
		dbHelper = PingkeDbHelper.getInstance(context);
	}

	/** The theme stored under serverId, or null. */
	public StyleDetail getStyle(String serverId) {
		Cursor cursor = dbHelper.getReadableDatabase().query("style_detail", null, "server_id=?",
				new String[] { serverId }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			StyleDetail style = new StyleDetail();
			style.serverId = serverId;
			style.zipUrl = cursor.getString(cursor.getColumnIndexOrThrow("zip_url"));
			style.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
			return style;
		} finally {
			cursor.close();
		}
	}

	/** Writes style's zip URL and status to its row. */
	public void updateStyle(StyleDetail style) {
		ContentValues values = new ContentValues();
		values.put("zip_url", style.zipUrl);
		values.put("status", style.status);
		dbHelper.getWritableDatabase().update("style_detail", values, "server_id=?",
				new String[] { style.serverId });
	}
}
