package com.mivinex.pingke.db;

import android.content.Context;

/** The wallpaper pages' access to the app database. */
public class DbHelper {

	private final PingkeDbHelper dbHelper;

	public DbHelper(Context context) {
		dbHelper = PingkeDbHelper.getInstance(context);
	}
}
