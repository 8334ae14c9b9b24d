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

	/** The whole theme stored under serverId (its status from the row), or null. */
	public StyleDetail findByServerId(String serverId) {
		Cursor cursor = dbHelper.getReadableDatabase().query("style_detail", new String[] { "content", "status" },
				"server_id=? AND content IS NOT NULL", new String[] { serverId }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			StyleDetail style = com.alibaba.fastjson.JSON.parseObject(cursor.getString(0), StyleDetail.class);
			style.status = cursor.getInt(1);
			return style;
		} finally {
			cursor.close();
		}
	}

	/** Stores the whole theme under its server id, replacing what was there. */
	public void save(StyleDetail style) {
		ContentValues values = new ContentValues();
		values.put("server_id", style.serverId);
		values.put("zip_url", style.zipUrl);
		values.put("status", style.status);
		values.put("type", style.themeType);
		values.put("content", com.alibaba.fastjson.JSON.toJSONString(style));
		dbHelper.getWritableDatabase().insertWithOnConflict("style_detail", null, values,
				android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** A limited-time theme whose time is over: status 4, to be bought again. */
	public void markExpired(String serverId) {
		ContentValues values = new ContentValues();
		values.put("status", 4);
		dbHelper.getWritableDatabase().update("style_detail", values, "server_id=?", new String[] { serverId });
	}

	/** How many themes this device holds (downloaded or bought); the themes are this user's. */
	public int countThemes(long userId) {
		return (int) android.database.DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), "style_detail",
				"status>0");
	}
}
