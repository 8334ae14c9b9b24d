package com.mivinex.pingke.db;

import android.content.Context;

/** The user's gift and points records, kept in the app database. */
public class GiftRecordDao {

	private final PingkeDbHelper dbHelper;

	public GiftRecordDao(Context context) {
		dbHelper = PingkeDbHelper.getInstance(context);
	}
}
