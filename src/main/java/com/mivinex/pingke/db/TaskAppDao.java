/*
 * Keeps the offer-wall task apps in task_app through the shared PingkeDbHelper. exists checks for
 * a package, insert adds a row, updateStatus changes one row's status, and queryAll returns every
 * row in insertion order. All five data columns are TEXT, so points, install time and status are
 * stored and returned as strings.
 */
package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivinex.pingke.model.vo.TaskAppInfo;

import java.util.ArrayList;
import java.util.List;

/** The offer-wall task apps installed on this device (table task_app), with their report status. */
public class TaskAppDao {

	private final PingkeDbHelper dbHelper;

	public TaskAppDao(Context context) {
		dbHelper = PingkeDbHelper.getInstance(context);
	}

	public boolean exists(String packageName) {
		Cursor cursor = dbHelper.query("task_app", new String[] { "_id" }, "packageName=?",
				new String[] { packageName }, null, null, null, null);
		try {
			// moveToFirst is true exactly when at least one row matched the package.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void insert(TaskAppInfo app) {
		ContentValues values = new ContentValues();
		values.put("packageName", app.packageName);
		values.put("points", app.points);
		values.put("orderId", app.orderId);
		values.put("installTime", app.installTime);
		values.put("status", app.status);
		// Because packageName is UNIQUE, inserting a package that is already stored fails, insert
		// returns -1, and the old row stays unchanged.
		dbHelper.insert("task_app", values);
	}

	public void updateStatus(String packageName, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// For a package that is not stored, the update changes no rows and nothing reports it.
		dbHelper.update("task_app", values, "packageName=?", new String[] { packageName });
	}

	public List<TaskAppInfo> queryAll() {
		List<TaskAppInfo> apps = new ArrayList<TaskAppInfo>();
		// Rows are sorted by _id, so the oldest is first; an empty table gives an empty list.
		Cursor cursor = dbHelper.query("task_app", new String[] { "packageName", "points", "orderId", "installTime",
				"status" }, null, null, null, null, "_id", null);
		try {
			while (cursor.moveToNext()) {
				TaskAppInfo app = new TaskAppInfo();
				app.packageName = cursor.getString(0);
				app.points = cursor.getString(1);
				app.orderId = cursor.getString(2);
				app.installTime = cursor.getString(3);
				app.status = cursor.getString(4);
				apps.add(app);
			}
		} finally {
			cursor.close();
		}
		return apps;
	}
}
