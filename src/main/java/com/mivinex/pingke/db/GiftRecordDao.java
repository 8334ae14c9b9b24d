package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;

/** The user's gift and points records, kept in the app database. */
public class GiftRecordDao {

	private final PingkeDbHelper dbHelper;

	public GiftRecordDao(Context context) {
		dbHelper = PingkeDbHelper.getInstance(context);
	}

	/** Records points that the user spent (on a picture type, pictures or a saved picture). */
	public void addPoints(long userId, long points) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("points", points);
		values.put("record_time", System.currentTimeMillis());
		dbHelper.insert("gift_record", values);
	}
}
