package com.mivinex.pingke.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mivinex.pingke.model.vo.DownloadRecord;

/** The downloaded apps (table software): one row a task of the task list, with its download state. */
public class DownloadContract {

	public static final Uri CONTENT_URI = Uri.parse("content://com.mivinex.pingke/software");

	private final Context context;

	public DownloadContract(Context context) {
		this.context = context;
	}

	/** The row of the package, or null. */
	public DownloadRecord queryByPackageName(String packageName) {
		Cursor cursor = context.getContentResolver().query(CONTENT_URI,
				new String[] { "taskId", "download_time", "download_flag" }, "packgeName=?", new String[] { packageName }, null);
		try {
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			DownloadRecord record = new DownloadRecord();
			record.id = cursor.getLong(0);
			record.downloadTime = cursor.getLong(1);
			record.downloadFlag = cursor.getInt(2);
			return record;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
