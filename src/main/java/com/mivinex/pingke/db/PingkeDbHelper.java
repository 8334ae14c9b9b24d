package com.mivinex.pingke.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app database "pingke.db", shared by the DAOs. */
public class PingkeDbHelper extends SQLiteOpenHelper {

	private static PingkeDbHelper instance;

	public static synchronized PingkeDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PingkeDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	private PingkeDbHelper(Context context) {
		super(context, "pingke.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE style_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " server_id TEXT UNIQUE, zip_url TEXT, status INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
