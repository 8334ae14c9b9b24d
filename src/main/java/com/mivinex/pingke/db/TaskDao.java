/*
 * Opens download_task.db, a database file separate from pingke.db, and creates its one table,
 * download_task. The url column there is UNIQUE, so each download URL has at most one row.
 * DownloadDbHelper extends this class to read and save rows, and insert here adds a row with the
 * values exactly as given.
 */
package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The theme and lazy-pack download tasks (table download_task of download_task.db). */
public class TaskDao extends SQLiteOpenHelper {

	public TaskDao(Context context) {
		super(context, "download_task.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE download_task (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT UNIQUE, task_id TEXT,"
				+ " md5 TEXT, theme_id TEXT, theme_type INTEGER, r_id INTEGER, status INTEGER, create_time INTEGER,"
				+ " download_size INTEGER, local_path TEXT, size INTEGER, edit_time INTEGER)");
	}

	/**
	 * The version is 1 and no upgrade steps exist.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns -1 instead of a row id when the values repeat a url that is already stored.
	 */
	public long insert(ContentValues values) {
		return getWritableDatabase().insert("download_task", null, values);
	}
}
