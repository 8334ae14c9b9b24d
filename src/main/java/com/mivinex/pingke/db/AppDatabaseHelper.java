package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** The messages (table mark_message of MyContentProvider). */
public class AppDatabaseHelper {

	public static final Uri CONTENT_URI = Uri.parse("content://com.mivinex.pingke/mark_message");

	private final Context context;
	private PingkeDbHelper dbHelper;

	public AppDatabaseHelper(Context context) {
		this.context = context;
	}

	public void open() {
		dbHelper = PingkeDbHelper.getInstance(context);
	}

	/** The number of unread messages. */
	public int getMsgNum() {
		Cursor cursor = dbHelper.rawQuery("SELECT COUNT(*) FROM mark_message WHERE is_read = 0");
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** Forgets the gifts taken. */
	public void clearGiftRecords() {
		PingkeDbHelper.getInstance(context).delete("gift_record", "gift_id IS NOT NULL", null);
	}

	/** Records a gift taken. */
	public void addGiftRecord(int giftId) {
		ContentValues values = new ContentValues();
		values.put("gift_id", giftId);
		PingkeDbHelper.getInstance(context).insert("gift_record", values);
	}

	/** Marks every message read. */
	public void markAllRead() {
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		context.getContentResolver().update(CONTENT_URI, values, null, null);
	}
}
