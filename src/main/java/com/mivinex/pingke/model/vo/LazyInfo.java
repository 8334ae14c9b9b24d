/*
 * Serializable record for one lazy theme entry, filled from a database row by toLazyInfo.
 */
package com.mivinex.pingke.model.vo;

import android.database.Cursor;

import java.io.Serializable;

public class LazyInfo implements Serializable {

	private static final long serialVersionUID = 1945749193182270332L;

	public long lazyId;

	public String themeId;

	public String themeName;

	public String previewUrl;

	public String name;

	public String lazyDetail;
	
	public String thumbnailUrl;
	
	public String themeUrl;

	public String themeMd5;

	public long themeSize;

	public int lazyTag;

    public int useNum;

	/**
	 * Reads the cursor's current row, so it must already be positioned and hold every column named
	 * here; theme_name, zipUrl and picture_url map to themeName, themeUrl and thumbnailUrl, while
	 * lazyTag is never read and stays 0.
	 */
	public static LazyInfo toLazyInfo(Cursor cursor) {
		LazyInfo info = new LazyInfo();
		info.name = cursor.getString(cursor.getColumnIndex("lazy_name"));
		info.lazyId = cursor.getLong(cursor.getColumnIndex("lazy_id"));
		info.themeId = cursor.getString(cursor.getColumnIndex("theme_id"));
		info.previewUrl = cursor.getString(cursor.getColumnIndex("preview_url"));
		info.lazyDetail = cursor.getString(cursor.getColumnIndex("lazy_detail"));
		info.themeMd5 = cursor.getString(cursor.getColumnIndex("theme_md5_code"));
		info.themeName = cursor.getString(cursor.getColumnIndex("theme_name"));
		info.themeSize = cursor.getLong(cursor.getColumnIndex("theme_zip_size"));
		info.themeUrl = cursor.getString(cursor.getColumnIndex("zipUrl"));
		info.thumbnailUrl = cursor.getString(cursor.getColumnIndex("picture_url"));
		info.useNum=cursor.getInt(cursor.getColumnIndex("use_num"));
		return info;
	}

}
