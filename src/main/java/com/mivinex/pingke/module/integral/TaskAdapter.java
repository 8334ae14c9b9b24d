/*
 * Serves two list screens in a mode set by the constructor. With a Cursor it binds rows of the
 * download table, and each row's button flags the row and starts DownloadService. With a TaskItem
 * list it shows offers as text rows with icons. Whether tasks is null picks the mode in getCount,
 * getItem, getItemId and getView. Cursor content changes go to the AdapterCallback until release
 * clears it. Of the offer events, only install does anything, and only when the context is a
 * YouMiTaskActivity.
 */
package com.mivinex.pingke.module.integral;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.mivinex.pingke.db.DownloadContract;
import com.mivinex.pingke.service.DownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * The task rows, in one of two forms: TaskActivity's rows of the software table (name, state, a
 * download button that starts DownloadService), or YouMiTaskActivity's offers of the offer wall
 * (a list of TaskItem, which also gets the offers' download events).
 */
public class TaskAdapter extends CursorAdapter implements xm.w.ts.os.df.d {

	/**
	 * Labels indexed by the row's states column, so a states value from 0 to 3 picks one.
	 */
	private static final String[] STATES = { "下载", "已下载", "已安装", "已卸载" };
	private final Context context;
	/**
	 * Set by setCallback and cleared by release; after release, content changes are ignored.
	 */
	private AdapterCallback callback;
	/**
	 * Null in cursor mode and non-null in list mode; every overridden accessor tests this to
	 * choose its mode.
	 */
	private ArrayList<TaskItem> tasks;

	TaskAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
		this.context = context;
	}

	TaskAdapter(Context context, ArrayList<TaskItem> tasks) {
		super(context, null, 0);
		this.context = context;
		// A null list becomes an empty one, so list mode is still chosen.
		this.tasks = tasks != null ? tasks : new ArrayList<TaskItem>();
	}

	void setCallback(AdapterCallback callback) {
		this.callback = callback;
	}

	void release() {
		callback = null;
	}

	@Override
	protected void onContentChanged() {
		// The adapter does not requery itself on a content change; it tells its callback, which
		// lets the owning screen reload.
		if (callback != null) {
			callback.onDataChanged();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View row = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
		TaskViewHolder holder = new TaskViewHolder();
		holder.nameText = (TextView) row.findViewById(R.id.task_name);
		holder.statusText = (TextView) row.findViewById(R.id.task_status);
		holder.downloadButton = (Button) row.findViewById(R.id.task_download);
		row.setTag(holder);
		return row;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TaskViewHolder holder = (TaskViewHolder) view.getTag();
		final String title = cursor.getString(cursor.getColumnIndex("title"));
		final String url = cursor.getString(cursor.getColumnIndex("url"));
		final long taskId = cursor.getLong(cursor.getColumnIndex("taskId"));
		final int position = cursor.getPosition();
		int state = cursor.getInt(cursor.getColumnIndex("states"));
		holder.nameText.setText(title + "  +" + cursor.getInt(cursor.getColumnIndex("points")) + "积分");
		holder.statusText.setText(STATES[state]);
		// The button is disabled only for states 1 and 2; states 0 and 3 allow a download.
		holder.downloadButton.setEnabled(state != 1 && state != 2);
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the row is bound and sent to the service with the
				// download.
				download(title, url, taskId, position);
			}
		});
	}

	/** Starts the task's download; the row is flagged as downloaded by the app, for the install report. */
	private void download(String title, String url, long taskId, int position) {
		ContentValues values = new ContentValues();
		// The row is flagged by taskId before the service starts, so the flag and the time are
		// already in the table when the download begins.
		values.put("download_flag", 1);
		values.put("download_time", System.currentTimeMillis());
		context.getContentResolver().update(DownloadContract.CONTENT_URI, values, "taskId=?",
				new String[] { String.valueOf(taskId) });
		// taskId is narrowed to int for titleId, keeping only its low 32 bits, and is sent as a
		// string for task_id.
		context.startService(new Intent(context, DownloadService.class).putExtra("url", url).putExtra("title", title)
				.putExtra("titleId", (int) taskId).putExtra("position", position)
				.putExtra("listener_key", TaskActivity.TAG).putExtra("task_id", String.valueOf(taskId)));
	}

	void setTasks(ArrayList<TaskItem> tasks) {
		// Appends rather than replacing, and sends no notify; clearTasks first avoids duplicates.
		this.tasks.addAll(tasks);
	}

	void clearTasks() {
		// Notifies at once, so the list empties on screen.
		tasks.clear();
		notifyDataSetChanged();
	}

	TaskItem getTask(int position) {
		return tasks.get(position);
	}

	List<TaskItem> getTasks() {
		// Returns the live list, not a copy, so changes through it show after the next notify.
		return tasks;
	}

	@Override
	public int getCount() {
		// Example: in list mode with 4 offers the count is 4, whatever the cursor holds.
		return tasks != null ? tasks.size() : super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return tasks != null ? tasks.get(position) : super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return tasks != null ? position : super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (tasks == null) {
			return super.getView(position, convertView, parent);
		}
		TextView row = convertView != null ? (TextView) convertView : new TextView(context);
		TaskItem task = tasks.get(position);
		row.setPadding(24, 24, 24, 24);
		row.setText(task.getAd().getPackageName() + "  +" + task.getAd().getPoints() + "积分");
		// A TaskItem without an icon shows text only. Once its icon is set and the list is
		// notified, the bitmap appears to the left of the text.
		row.setCompoundDrawablesWithIntrinsicBounds(task.icon == null ? null
				: new BitmapDrawable(context.getResources(), task.icon), null, null, null);
		return row;
	}

	/** An offer's download progress: the offer list shows no download state. */
	@Override
	public void a(int adId, long downloadBytes, long adBytes, int progress, long cost) {
	}

	@Override
	public void b(int adId) {
	}

	@Override
	public void c(int adId) {
	}

	@Override
	public void d(int adId) {
	}

	/** An offer's app was installed: the list is loaded again without it. */
	@Override
	public void e(int adId) {
		// Only YouMiTaskActivity has refreshTasks, so an install reported while the adapter lives
		// in another context changes nothing.
		if (context instanceof YouMiTaskActivity) {
			((YouMiTaskActivity) context).refreshTasks();
		}
	}
}
