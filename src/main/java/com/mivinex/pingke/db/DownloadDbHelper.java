/*
 * Reads and writes download tasks in the download_task table that TaskDao creates, one row per
 * url. findTask turns the row matching a url into a DownloadTask, and saveTask turns a task into
 * column values through toValues and hands them to replace. Because url is UNIQUE in that table, a
 * save for a url already stored overwrites that row instead of adding a second one.
 */
package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivinex.pingke.model.vo.DownloadTask;

/** DownloadTaskService's rows: one a url, found by url, saved whole. */
public class DownloadDbHelper extends TaskDao {

	public DownloadDbHelper(Context context) {
		super(context);
	}

	/** The stored task of url, or null. */
	public DownloadTask findTask(String url) {
		// Passing null for the columns returns every column, so each field below is found by its
		// column name rather than by its position.
		Cursor c = getReadableDatabase().query("download_task", null, "url=?", new String[] { url }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			DownloadTask t = new DownloadTask();
			t.url = url;
			t.id = c.getString(c.getColumnIndex("task_id"));
			t.md5 = c.getString(c.getColumnIndex("md5"));
			t.themeId = c.getString(c.getColumnIndex("theme_id"));
			t.themeType = c.getInt(c.getColumnIndex("theme_type"));
			t.rId = c.getInt(c.getColumnIndex("r_id"));
			t.status = c.getInt(c.getColumnIndex("status"));
			t.createTime = c.getLong(c.getColumnIndex("create_time"));
			t.downloadSize = c.getLong(c.getColumnIndex("download_size"));
			t.localPath = c.getString(c.getColumnIndex("local_path"));
			t.size = c.getLong(c.getColumnIndex("size"));
			// There is no column of its own for themeSize, so it is always read back as a copy of
			// size.
			t.themeSize = t.size;
			t.editTime = c.getLong(c.getColumnIndex("edit_time"));
			return t;
		} finally {
			c.close();
		}
	}

	/** Writes the task over its url's row, or adds it. */
	public void saveTask(DownloadTask task) {
		// On a url conflict, replace deletes the old row and inserts a new one, so the row's _id
		// changes with every save.
		getWritableDatabase().replace("download_task", null, toValues(task));
	}

	/**
	 * Puts every column of download_task except _id, the same set findTask reads back. The
	 * argument is cast to DownloadTask, so any other type throws ClassCastException.
	 */
	public ContentValues toValues(Object object) {
		DownloadTask t = (DownloadTask) object;
		ContentValues v = new ContentValues();
		v.put("url", t.url);
		v.put("task_id", t.id);
		v.put("md5", t.md5);
		v.put("theme_id", t.themeId);
		v.put("theme_type", t.themeType);
		v.put("r_id", t.rId);
		v.put("status", t.status);
		v.put("create_time", t.createTime);
		v.put("download_size", t.downloadSize);
		v.put("local_path", t.localPath);
		v.put("size", t.size);
		v.put("edit_time", t.editTime);
		return v;
	}
}
