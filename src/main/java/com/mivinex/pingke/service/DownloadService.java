/*
 * Downloads one URL per start command and shows a notification for each task, keyed by its
 * titleId. onStartCommand builds a DownloadTask from the intent extras, refuses a URL already in
 * the task list, posts a starting notification, records the task and hands a DownloadJob to the
 * executor's download pool. downloadFile streams the response body into a file and, about once a
 * second, writes a percentage into that task's notification and sends command 3 with the
 * percentage through ProgressHandler. Bound clients get LocalBinder, and the callbacks in
 * listeners are cleared on unbind.
 */
package com.mivinex.pingke.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.talreria.bobo.PingKeApp;
import com.talreria.bobo.R;
import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.module.personal.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadService extends Service {
	private static final String className = DownloadService.class.getName();
	private File downloadDir = null;
	NotificationManager notificationManager = null;
	Intent contentIntent = null;
	/**
	 * Tasks accepted by onStartCommand. The list is used to refuse a second start for the same URL
	 * and has no locking.
	 */
	List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private ProgressHandler handler = null;
	ConcurrentHashMap<String, DownloadCallback> listeners;

	private LocalBinder binder = new LocalBinder(this);

	/**
	 * Puts the task into the bundle as a serializable value, the command into what and the
	 * progress into arg1. It needs the handler that onCreate creates.
	 */
	void sendProgress(DownloadTask task, int cmd, int progress) {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putSerializable("task", task);
		msg.setData(b);
		msg.what = cmd;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}

	/**
	 * Returns the bytes written, or -1 when that count differs from a given Content-Length, in which
	 * case the file is deleted. A non-200 response throws.
	 */
	public long downloadFile(DownloadTask task, String url, File downloadFile) throws Exception {

		URL myurl = new URL(url);
		long downloadedSize = 0;
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) myurl.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// getContentLength gives -1 when the header is missing or too large for an int. That
			// -1 turns off both the percentage and the completeness check below.
			long contentLength = conn.getContentLength();

			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new Exception("download fail.");
			}

			in = conn.getInputStream();
			out = new FileOutputStream(downloadFile, false);

			byte[] temp = new byte[1024 * 10];
			int i = 0;
			// lastTime starts at 0, so the first chunk read always updates the notification.
			long lastTime = 0;
			while ((i = in.read(temp)) > 0) {
				out.write(temp, 0, i);
				downloadedSize += i;
				long nowTime = System.currentTimeMillis();
				if (nowTime - lastTime > 1000) {
					task.builder.setContentTitle(String.format(
							"%s " + PingKeApp.getAppContext().getString(R.string.now_downloading), task.title));
					// The product is computed as a long, so large files do not overflow. For
					// example, 2,500,000 of 10,000,000 bytes gives 25. With an unknown length it
					// shows 0%.
					int percent = contentLength > 0 ? (int) (downloadedSize * 100 / contentLength) : 0;
					task.builder.setContentText(percent + "%");
					notificationManager.notify(task.titleId, task.builder.build());
					sendProgress(task, 3, percent);
					lastTime = nowTime;
				}
			}

			// 没有下载完成，删除文件
			if (contentLength != -1 && contentLength != downloadedSize) {
				downloadFile.delete();
				downloadedSize = -1;
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}

			if (in != null) {
				in.close();
			}

			if (out != null) {
				out.close();
			}
		}

		return downloadedSize;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		listeners = new ConcurrentHashMap<String, DownloadCallback>();
		downloadDir = new File(AppConstants.DOWNLOAD_PATH);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		handler = new ProgressHandler(this);

		contentIntent = new Intent(this, WebViewActivity.class);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or one without "url" starts nothing and only defers to the superclass.
		if (intent == null || !intent.hasExtra("url")) {
			return super.onStartCommand(intent, flags, startId);
		}

		try {
			DownloadTask task = new DownloadTask();
			task.title = intent.getStringExtra("title");
			task.titleId = intent.getIntExtra("titleId", 0);
			task.url = intent.getStringExtra("url");
			task.position = intent.getIntExtra("position", -1);
			task.id = intent.getStringExtra("listener_key");
			task.taskId = intent.getStringExtra("task_id");

			// 判断是否已经在在下载任务中。
			for (int i = 0; i < tasks.size(); i++) {
				DownloadTask item = tasks.get(i);
				if (item == null) {
					continue;
				}
				if (item.url.equals(task.url))
					return super.onStartCommand(intent, flags, startId);
			}

			if (notificationManager == null) {
				notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			}

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setSmallIcon(R.drawable.ioc_notify);
			builder.setAutoCancel(true);
			builder.setLights(0x42, 0x95, 0xe1);
			builder.setContentTitle(task.title);
			builder.setContentText(PingKeApp.getAppContext().getString(R.string.start_download));

			// Request code 0 and flags 0 are used for every task, so each notification opens
			// WebViewActivity.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, contentIntent, 0);
			builder.setContentIntent(pendingIntent);

			// The notification id is titleId, which defaults to 0, so tasks with the same titleId
			// share one notification.
			notificationManager.notify(task.titleId, builder.build());
			task.builder = builder;
			// The task is recorded before its job is queued, so a repeated start for the same URL
			// is refused at once.
			tasks.add(task);
			TaskExecutor.getInstance().executeDownload(new DownloadJob(this, task));

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (listeners != null) {
			listeners.clear();
		}
		return super.onUnbind(intent);
	}

	/**
	 * Serializable so that sendProgress can store it in a Bundle with putSerializable. Non-static,
	 * so each instance belongs to a service.
	 */
	public class DownloadTask implements Serializable {
		private static final long serialVersionUID = 6071955262613078044L;
		public int titleId;
		public String title;
		public String url;
		public String taskId;
		public int position;
		/**
		 * The builder is kept so downloadFile updates the same notification that onStartCommand
		 * posted.
		 */
		public NotificationCompat.Builder builder;
		public String id;

		@Override
		public String toString() {
			return "DownloadTask [titleId=" + titleId + ", title=" + title + ", url=" + url + ", position=" + position
					+ ", builder=" + builder + ", id=" + id + "]";
		}

	}

}
