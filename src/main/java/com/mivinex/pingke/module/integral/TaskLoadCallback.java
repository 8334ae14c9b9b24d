/*
 * Writes the server's task array into the download table through the content resolver. Each task
 * first tries an update by taskId, and it is inserted with states 0 only when no row matched. The
 * progress dialog is cancelled on both outcomes.
 */
package com.mivinex.pingke.module.integral;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.db.DownloadContract;

/** The server's task list, stored in the software table (a known task keeps its download state). */
class TaskLoadCallback extends RequestCallback {

	private final TaskActivity activity;

	TaskLoadCallback(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		activity.progressDialog.cancel();
		JSONArray tasks = JSON.parseArray(body);
		ContentResolver resolver = activity.getContentResolver();
		for (int i = 0; i < tasks.size(); i++) {
			JSONObject task = tasks.getJSONObject(i);
			ContentValues values = new ContentValues();
			values.put("title", task.getString("title"));
			values.put("url", task.getString("url"));
			values.put("points", task.getIntValue("points"));
			// The JSON key packageName is stored under the column name packgeName.
			values.put("packgeName", task.getString("packageName"));
			String[] id = { task.getString("taskId") };
			// The update leaves taskId and states out of values, so an existing row keeps its
			// download state; for example, a task already at states 1 stays at 1.
			if (resolver.update(DownloadContract.CONTENT_URI, values, "taskId=?", id) == 0) {
				values.put("taskId", task.getLongValue("taskId"));
				// taskId and states are added only for the insert, after the update matched no
				// row.
				values.put("states", 0);
				resolver.insert(DownloadContract.CONTENT_URI, values);
			}
		}
	}

	@Override
	public void onFailure(String error) {
		activity.progressDialog.cancel();
	}
}
