package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.model.vo.Notification;

import java.util.ArrayList;
import java.util.List;

/** The pushed notices (table notification): one row per aId, the notice kept as JSON. */
public class NotificationDao {

	private final PingkeDbHelper dbHelper;

	public NotificationDao(Context context) {
		dbHelper = PingkeDbHelper.getInstance(context);
	}

	/** Stores the notice; false when one with its aId is already stored. */
	public boolean insert(Notification notification) {
		ContentValues values = new ContentValues();
		values.put("a_id", notification.aId);
		values.put("content", JSON.toJSONString(notification));
		return dbHelper.getWritableDatabase().insertWithOnConflict("notification", null, values,
				SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	/** The newest notices first, at most limit of them. */
	public List<Notification> queryNotifications(int limit) {
		List<Notification> list = new ArrayList<Notification>();
		Cursor cursor = dbHelper.getReadableDatabase().query("notification", new String[] { "content" }, null,
				null, null, null, "a_id DESC", String.valueOf(limit));
		try {
			while (cursor.moveToNext()) {
				list.add(JSON.parseObject(cursor.getString(0), Notification.class));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteByIds(List<Long> ids) {
		for (Long id : ids) {
			dbHelper.delete("notification", "a_id=?", new String[] { String.valueOf(id) });
		}
	}

	public void markAsRead(long aId) {
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		dbHelper.getWritableDatabase().update("notification", values, "a_id=?",
				new String[] { String.valueOf(aId) });
	}
}
