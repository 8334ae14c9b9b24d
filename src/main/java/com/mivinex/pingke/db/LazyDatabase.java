/*
 * Mirrors the lazy-mode theme list through the content provider's lazy_info URI: clear empties the
 * table, save inserts one row per LazyInfo, and findById and findThemeId read a pack back by
 * lazy_id. Because save only appends and lazy_id is not UNIQUE, replacing a list takes a clear
 * first; saving the same pack twice leaves two rows.
 */
package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mivinex.pingke.model.vo.LazyInfo;

import java.util.ArrayList;

/** The lazy-mode themes (table lazy_info) of MyContentProvider. */
public class LazyDatabase {

	public static final Uri CONTENT_URI = Uri.parse("content://com.mivinex.pingke/lazy_info");

	private final Context context;

	public LazyDatabase(Context context) {
		this.context = context;
	}

	public void clear() {
		// A null selection matches every row, so the whole table is emptied.
		context.getContentResolver().delete(CONTENT_URI, null, null);
	}

	public void save(ArrayList<LazyInfo> list) {
		// Each item is a separate provider insert, not one transaction; an empty list writes
		// nothing.
		for (LazyInfo info : list) {
			ContentValues v = new ContentValues();
			v.put("lazy_name", info.name);
			v.put("lazy_id", info.lazyId);
			v.put("theme_id", info.themeId);
			v.put("preview_url", info.previewUrl);
			v.put("lazy_detail", info.lazyDetail);
			v.put("theme_md5_code", info.themeMd5);
			v.put("theme_name", info.themeName);
			v.put("theme_zip_size", info.themeSize);
			v.put("zipUrl", info.themeUrl);
			v.put("picture_url", info.thumbnailUrl);
			v.put("use_num", info.useNum);
			context.getContentResolver().insert(CONTENT_URI, v);
		}
	}

	/** The stored pack lazyId, or null. */
	public LazyInfo findById(long lazyId) {
		Cursor c = context.getContentResolver().query(CONTENT_URI, null, "lazy_id=?", new String[] { String.valueOf(lazyId) }, null);
		try {
			// When several rows share the lazy_id, only the first one the cursor returns is used.
			return c != null && c.moveToFirst() ? LazyInfo.toLazyInfo(c) : null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** The theme of the pack lazyId, or null. */
	public String findThemeId(long lazyId) {
		LazyInfo info = findById(lazyId);
		return info == null ? null : info.themeId;
	}
}
