/*
 * Holds the single SQLiteOpenHelper for pingke.db at version 1. getInstance creates it on first
 * use and returns that same object afterwards, so every DAO shares one database connection.
 * onCreate builds all ten tables the first time the file is opened, and onUpgrade does nothing.
 * The delete, insert, query, rawQuery and update wrappers open the readable or writable database
 * on each call, and the helper caches that database once it is open.
 */
package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app database "pingke.db", shared by the DAOs and MyContentProvider. */
public class PingkeDbHelper extends SQLiteOpenHelper {

	private static PingkeDbHelper instance;

	/**
	 * The method is synchronized so that two threads calling it at once cannot each create a
	 * helper.
	 */
	public static synchronized PingkeDbHelper getInstance(Context context) {
		if (instance == null) {
			// The helper keeps the application context rather than the caller's context, so it
			// does not keep an Activity alive.
			instance = new PingkeDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	private PingkeDbHelper(Context context) {
		// onCreate runs only when the file does not exist yet. A schema change therefore needs a
		// higher version number here and matching steps in onUpgrade.
		super(context, "pingke.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because server_id is UNIQUE, ThemeDao's CONFLICT_REPLACE writes replace the existing row
		// for a theme instead of adding another.
		db.execSQL("CREATE TABLE style_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " server_id TEXT UNIQUE, zip_url TEXT, status INTEGER DEFAULT 0, type INTEGER DEFAULT 0, content TEXT,"
				+ " theme_type INTEGER DEFAULT 0, buyTime INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE style_order (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT,"
				+ " type INTEGER, order_index INTEGER)");
		db.execSQL("CREATE TABLE lazy_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, lazy_name TEXT, lazy_id INTEGER,"
				+ " theme_id TEXT, preview_url TEXT, lazy_detail TEXT, theme_md5_code TEXT, theme_name TEXT,"
				+ " theme_zip_size INTEGER, zipUrl TEXT, picture_url TEXT, use_num INTEGER)");
		db.execSQL("CREATE TABLE mark_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_type INTEGER,"
				+ " data_id TEXT, title TEXT, content TEXT, is_read INTEGER DEFAULT 0, create_time INTEGER)");
		db.execSQL("CREATE TABLE picture_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, img_type_id INTEGER, url TEXT,"
				+ " is_purchased INTEGER DEFAULT 0)");
		// These column names, including packgeName and downloadTile, are spelled exactly as
		// DownloadContract queries them.
		db.execSQL("CREATE TABLE software (_id INTEGER PRIMARY KEY AUTOINCREMENT, packgeName TEXT, states INTEGER,"
				+ " downloadTile INTEGER, download_flag INTEGER, download_time INTEGER,"
				+ " taskId INTEGER UNIQUE, title TEXT, url TEXT, points INTEGER, nativePath TEXT)");
		db.execSQL("CREATE TABLE advertise (_id INTEGER PRIMARY KEY AUTOINCREMENT, a_type INTEGER, content TEXT)");
		// Because a_id is UNIQUE, NotificationDao's CONFLICT_IGNORE insert returns -1, and so
		// false, for a notice it has already stored.
		db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, a_id INTEGER UNIQUE,"
				+ " is_read INTEGER DEFAULT 0, content TEXT)");
		// Because packageName is UNIQUE, a second row for the same package cannot be inserted.
		db.execSQL("CREATE TABLE task_app (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT UNIQUE, points TEXT,"
				+ " orderId TEXT, installTime TEXT, status TEXT)");
		db.execSQL("CREATE TABLE gift_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, gift_id INTEGER, user_id INTEGER,"
				+ " points INTEGER, record_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}

	public int delete(String table, String where, String[] args) {
		return getWritableDatabase().delete(table, where, args);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when the insert fails, for example on a UNIQUE conflict.
		return getWritableDatabase().insert(table, null, values);
	}

	public Cursor query(String table, String[] columns, String selection, String[] args, String groupBy,
			String having, String orderBy, String limit) {
		return getReadableDatabase().query(table, columns, selection, args, groupBy, having, orderBy, limit);
	}

	public Cursor rawQuery(String sql) {
		// No arguments are bound, so the SQL string must be complete as given.
		return getReadableDatabase().rawQuery(sql, null);
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		return getWritableDatabase().update(table, values, where, args);
	}
}
