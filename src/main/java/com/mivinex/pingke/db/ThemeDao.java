package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mivinex.pingke.model.vo.StyleDetail;

/** The themes (table style_detail), one row per server id. */
public class ThemeDao {

	public static final Uri CONTENT_URI = Uri.parse("content://com.mivinex.pingke/style_detail");

	/** Every theme; the new and the points (free) lists; the user's own (a plain query, filtered by status). */
	public static final Uri THEME_URI = CONTENT_URI;
	public static final Uri CONTENT_URI_NEW = Uri.parse("content://com.mivinex.pingke/style_detail/new");
	public static final Uri FREE_THEME_URI = Uri.parse("content://com.mivinex.pingke/style_detail/integral");
	public static final Uri CONTENT_URI_ME = CONTENT_URI;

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

	/** The theme of a style_detail row (from its stored content; status from the row). */
	public StyleDetail fromCursor(Cursor cursor) {
		StyleDetail style = com.alibaba.fastjson.JSON.parseObject(
				cursor.getString(cursor.getColumnIndexOrThrow("content")), StyleDetail.class);
		style.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		return style;
	}

	/** How many themes the user has (bought, downloaded or in use). */
	public int getThemeCount(long userId) {
		Cursor cursor = dbHelper.getReadableDatabase().query("style_detail", new String[] { "_id" },
				"status!=0 and status!=4", null, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/** The server ids of the user's themes (bought, downloaded or in use). */
	public java.util.List<String> getOwnedIds() {
		java.util.List<String> ids = new java.util.ArrayList<String>();
		Cursor cursor = dbHelper.getReadableDatabase().query("style_detail", new String[] { "server_id" },
				"status!=0 and status!=4", null, null, null, null);
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(0));
		}
		cursor.close();
		return ids;
	}

	/**
	 * Stores a server list: each theme keeps its row's status and gains the list's type bit
	 * (16 hot, 32 new, 64 points; 0 for the whole list).
	 */
	public void saveList(java.util.List<StyleDetail> list, int typeBit) {
		for (StyleDetail style : list) {
			StyleDetail old = getStyle(style.serverId);
			int type = typeBit;
			Cursor cursor = dbHelper.getReadableDatabase().query("style_detail", new String[] { "type" },
					"server_id=?", new String[] { style.serverId }, null, null, null);
			if (cursor.moveToFirst()) {
				type |= cursor.getInt(0);
			}
			cursor.close();
			style.status = old == null ? style.status : old.status;
			ContentValues values = new ContentValues();
			values.put("server_id", style.serverId);
			values.put("zip_url", style.zipUrl);
			values.put("status", style.status);
			values.put("type", type);
			values.put("theme_type", style.themeType);
			values.put("content", com.alibaba.fastjson.JSON.toJSONString(style));
			dbHelper.getWritableDatabase().insertWithOnConflict("style_detail", null, values,
					android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** Removes the theme stored under serverId. */
	public void deleteById(String serverId) {
		dbHelper.getWritableDatabase().delete("style_detail", "server_id=?", new String[] { serverId });
	}
}
