package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mivinex.pingke.model.vo.LoginState;
import com.talreria.bobo.R;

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

	/** The banner: the newest unread message's title, or null when all are read. */
	public LoginState getLoginState() {
		Cursor c = context.getContentResolver().query(CONTENT_URI, new String[] { "title" }, "is_read=0", null, "_id DESC");
		try {
			if (c == null || !c.moveToFirst()) {
				return null;
			}
			LoginState state = new LoginState();
			state.showMsg = true;
			state.msg = c.getString(0);
			return state;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** The newest lazy-pack message's title (the lazy screen's title), or that screen's own title. */
	public String findLatest() {
		Cursor c = context.getContentResolver().query(CONTENT_URI, new String[] { "title" }, "msg_type=2", null, "_id DESC");
		try {
			return c != null && c.moveToFirst() ? c.getString(0) : context.getString(R.string.entrust_title);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** The number of unread messages, the database opened first. */
	public int getUnreadCount() {
		open();
		return getMsgNum();
	}

	/** Whether a gift taken is recorded and not yet cleared. */
	public boolean hasNewGift() {
		return android.database.DatabaseUtils.queryNumEntries(PingkeDbHelper.getInstance(context).getReadableDatabase(),
				"gift_record", "gift_id IS NOT NULL") > 0;
	}
}
