/*
 * Runs as a bound and started Android service that downloads files into one directory, resumes a
 * partial file with an HTTP Range request, and accepts a file only when its MD5 appears in the
 * task's md5 string. onStartCommand checks each requested task against the in-memory map and the
 * database. It then reports an existing result, reports progress, starts a DownloadRunnable on
 * TaskExecutor, or schedules a retry. downloadFile streams bytes, reports percent to the listener
 * registered under the task id, saves the task row and posts a result message to the handler.
 * onCreate must run first, since it builds the maps, database helper and handler.
 */
package com.mivinex.pingke.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.FileChecksum;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.db.DownloadDbHelper;
import com.mivinex.pingke.model.type.DownLoadStatus;
import com.mivinex.pingke.model.vo.BaseDownloadTask;
import com.mivinex.pingke.model.vo.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadTaskService extends Service {
	/**
	 * Created in onCreate from AppConstants.DOWNLOAD_PATH; each save file goes here, named by
	 * BitmapLoader.getFileNameFromUrl.
	 */
	private File downloadDir = null;
	private DownloadHandler handler = null;
	/**
	 * Tracked tasks keyed by URL; a URL already present makes onStartCommand schedule a retry
	 * instead of building a task.
	 */
	ConcurrentHashMap<String, DownloadTask> tasks = null;
	/**
	 * Progress and finish callbacks keyed by task id, not URL; emptied in onUnbind.
	 */
	ConcurrentHashMap<String, DownloadCallback> listeners = null;
	DownloadDbHelper dbHelper = null;
	/**
	 * Built with this service; onBind hands out this same instance every time.
	 */
	private final DownloadBinder binder = new DownloadBinder(this);

	/**
	 * Resumes from the file's current length and appends the body of a 206 reply. Returns true
	 * only when the finished file's checksum matches. Any other status, including a full 200
	 * reply, counts as failure: message 2 is posted and the partial file stays on disk.
	 */
	public boolean downloadFile(DownloadTask downloadTask, File saveFile) {
		AppLog.info("berry", "DownloadTaskService->downloadFile, task : " + downloadTask.toString());
		boolean downloadSuccess = false;
		int percent = 0;
		int percentTemp = 0;
		InputStream in = null;
		FileOutputStream out = null;
		int updateTotalSize = 0;
		HttpClient client = null;
		// fileLength is the resume offset and stays fixed; totalSize starts there and grows by
		// each chunk, so it counts the whole file rather than just this session.
		long fileLength=saveFile.length();
		long totalSize= fileLength;
		try {
			try {
				client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				URI uri = new URI(downloadTask.url);
				get.setURI(uri);
				AppLog.debug("berry", "saveFile.length()==>" + saveFile.length());
				// A 1,024-byte partial file asks for bytes=1024-, and an absent file has length 0,
				// so it asks from the start.
				String range = "bytes=" + saveFile.length() + "-";

				get.addHeader("Range", range);
				HttpResponse response = client.execute(get);

				StatusLine statusLine = response.getStatusLine();
				int state = statusLine.getStatusCode();

				AppLog.debug("berry", "state==>" + state);
				if (state == HttpStatus.SC_PARTIAL_CONTENT) {
					in = response.getEntity().getContent();
					long temp = response.getEntity().getContentLength();
					updateTotalSize = (int) temp;
					AppLog.info("berry", "DownloadTaskService->downloadFile, content length : " + updateTotalSize);
					// Append mode puts the new bytes after the part already on disk.
					out = new FileOutputStream(saveFile, true);
					byte buf[] = new byte[1024 * 4];
					int len = 0;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
						totalSize += len;
						// For example, 50,000 bytes against a file length and updateTotalSize of
						// 200,000 gives 25.
						percent = (int) (totalSize * 100 / (fileLength + updateTotalSize));
						downloadTask.downloadSize = totalSize;
						// Callbacks fire only after the percent has risen by at least one point
						// since the last report, not on every 4 KB chunk.
						if (percent - percentTemp >= 1) {
							if (listeners != null && listeners.get(downloadTask.id) != null) {
								listeners.get(downloadTask.id).onProgress(downloadTask.url, downloadTask.rId, percent);
							}
							percentTemp = percent;
						}
					}

				} else {
					throw new Exception("request resource from server fail.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendTaskMessage(2, downloadTask);
			} finally {
				// Runs on success and failure alike, so the saved row holds the byte count and
				// path as they stand after this attempt.
				downloadTask.downloadSize = totalSize;
				AppLog.info("berry", "DownloadTaskService-downloadFile, url : " + downloadTask.url + ", totalSize : "
						+ totalSize + ", updateTotalSize : " + updateTotalSize);
				// The checksum runs only once a 206 reply has been read to its end; a mismatch
				// then deletes the file. A failed request keeps the part on disk for the next attempt.
				if (in != null && totalSize >= fileLength + updateTotalSize) {
					if (downloadTask.md5 != null && downloadTask.md5.contains(FileChecksum.md5(saveFile))) {
						downloadSuccess = true;
						downloadTask.status = DownLoadStatus.FINISH.ordinal();
					} else {
						// delete file
						saveFile.delete();
						// The file is gone, so the count drops to 0 with STOP.
						downloadTask.downloadSize = 0;
						downloadTask.status = DownLoadStatus.STOP.ordinal();
						sendTaskMessage(2, downloadTask);
					}
				}
				downloadTask.editTime = System.currentTimeMillis();
				downloadTask.localPath = saveFile.getAbsolutePath();
				dbHelper.saveTask(downloadTask);
				// Streams close only after the row is saved; an IOException from closing escapes
				// through the outer catch.
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
		} catch (IOException ioe) {
			// The IOException propagates unchanged although the method declares no checked
			// exception.
			throw DownloadTaskService.<RuntimeException>throwUnchecked(ioe);
		}

		if (downloadSuccess) {
			sendTaskMessage(1, downloadTask);
		}

		return downloadSuccess;
	}

	/**
	 * Opens a GET connection with a 5-second connect timeout and returns the reported content
	 * length. Any failure is logged and replaced by a generic Exception, and the connection is
	 * disconnected in every case.
	 */
	final int fetchContentLength(String url) throws Exception {
		HttpURLConnection httpConnection = null;
		try {
			httpConnection = (HttpURLConnection) new URL(url).openConnection();
			httpConnection.setConnectTimeout(5000);
			httpConnection.setRequestMethod("GET");
			return httpConnection.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("get content length fail.");
		} finally {
			if (null != httpConnection) {
				httpConnection.disconnect();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		AppLog.info("berry", "DownloadTaskService->onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.info("berry", "DownloadTaskService->onCreate.");

		// onStartCommand uses tasks, listeners and dbHelper with no null checks, so these must
		// exist before it runs.
		tasks = new ConcurrentHashMap<String, DownloadTask>();

		listeners = new ConcurrentHashMap<String, DownloadCallback>();

		dbHelper = new DownloadDbHelper(getApplicationContext());

		downloadDir = new File(AppConstants.DOWNLOAD_PATH);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		handler = new DownloadHandler(this, this);
	}

	@Override
	public void onDestroy() {
		AppLog.debug("berry", "downloadtask onDestroy");
		super.onDestroy();
		// Every tracked task, even one mid-download, is marked STOP and saved, so a later start
		// finds it in the non-FINISH branch.
		if (tasks != null) {
			Iterator<Entry<String, DownloadTask>> iterator = tasks.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, DownloadTask> entry = iterator.next();
				DownloadTask task = entry.getValue();
				if (task != null) {
					task.status = DownLoadStatus.STOP.ordinal();
					dbHelper.saveTask(task);
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.info("berry", "DownloadTask->onStartCommand.");
		long currentTime = 0;
		// The directory is checked again on each start in case it was removed after onCreate.
		if (downloadDir != null && !downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		// A null intent or one without a base_task extra does nothing beyond this check.
		if (intent != null && intent.hasExtra("base_task")) {
			BaseDownloadTask baseTask = (BaseDownloadTask) (intent.getSerializableExtra("base_task"));
			AppLog.info("berry", "DownloadTask->onStartCommand, url : " + baseTask.url + ", position : " + baseTask.rId);
			// Both url and md5 are required; md5 decides whether a file on disk counts as
			// complete.
			if (!TextUtils.isEmpty(baseTask.url) && !TextUtils.isEmpty(baseTask.md5)) {
				// Not tracked in memory: look for a row saved earlier before creating a task.
				if (tasks.get(baseTask.url) == null) {
					// new task, insert to db
					DownloadTask dbTask = dbHelper.findTask(baseTask.url);
					AppLog.info("berry", "DownloadTask->onStartCommand, task : " + dbTask);
					if (dbTask == null) {
						File saveFile = new File(downloadDir, BitmapLoader.getFileNameFromUrl(baseTask.url));
						currentTime = System.currentTimeMillis();
						DownloadTask newTask = new DownloadTask();
						newTask.rId = baseTask.rId;
						newTask.createTime = currentTime;
						newTask.downloadSize = 0;
						newTask.editTime = currentTime;
						// ERROR is the starting status; only the branches that find a file change
						// it, so a fresh download is inserted as ERROR.
						newTask.status = DownLoadStatus.ERROR.ordinal();
						newTask.url = baseTask.url;
						newTask.md5 = baseTask.md5;
						newTask.id = baseTask.id;
						newTask.size = baseTask.themeSize;
						newTask.themeId = baseTask.themeId;
						newTask.themeType = baseTask.themeType;
						try {
							if (saveFile.exists()) {
								long downloadSize = saveFile.length();
								newTask.downloadSize = downloadSize;
								boolean isChecksum = false;
								// An existing file with a matching checksum is finished without
								// any network request.
								if (baseTask.md5 != null && baseTask.md5.contains(FileChecksum.md5(saveFile))) {
									isChecksum = true;
								}
								if (isChecksum) {
									// downloadFinish
									newTask.status = DownLoadStatus.FINISH.ordinal();
									newTask.localPath = saveFile.getAbsolutePath();
									dbHelper.insert(dbHelper.toValues(newTask));
									if (listeners.get(newTask.id) != null) {
										listeners.get(newTask.id).onFinished(newTask.url, newTask.rId,
												newTask.localPath, newTask.themeId, newTask.themeType);
									}
								} else {
									// A mismatched partial file is tracked and reported but not
									// downloaded here; a later request for the same URL finds it
									// in tasks and schedules a retry.
									newTask.status = DownLoadStatus.STOP.ordinal();
									dbHelper.insert(dbHelper.toValues(newTask));
									tasks.put(newTask.url, newTask);
									int downloadPercent=0;
									long size=newTask.size;
									// Percent stays 0 when either size is unknown, which also
									// avoids dividing by zero; 30,000 of 120,000 bytes gives 25.
									if(downloadSize>0&&size>0){
										downloadPercent=(int)((downloadSize*100)/size);
									}
									tasks.put(newTask.url, newTask);
									if (listeners.get(newTask.id) != null) {
										listeners.get(newTask.id).onCurrentProgress(newTask.url, newTask.rId,
												downloadPercent);
									}

								}
							} else {
								// No file on disk, so the task downloads from byte 0 on the
								// executor.
								dbHelper.insert(dbHelper.toValues(newTask));
								tasks.put(newTask.url, newTask);
								TaskExecutor.getInstance().execute(new DownloadRunnable(this, newTask));
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// update new download task
						dbTask.rId = baseTask.rId;
						dbTask.id = baseTask.id;
						dbTask.themeId = baseTask.themeId;
						File saveFile = new File(downloadDir, BitmapLoader.getFileNameFromUrl(dbTask.url));
						boolean isChecksum = false;
						// A row marked FINISH is checked again, since the file may have changed or
						// vanished.
						if (dbTask.status == DownLoadStatus.FINISH.ordinal()) {
							try {
								if (saveFile.exists() && dbTask.md5 != null && dbTask.md5.contains(FileChecksum.md5(saveFile))) {
									isChecksum = true;
								}
								// A verified file with no listener falls to the else branch and is
								// downloaded again.
								if (isChecksum && listeners.get(dbTask.id) != null) {
									// notify finish.
									listeners.get(dbTask.id).onFinished(dbTask.url, dbTask.rId, dbTask.localPath, dbTask.themeId, dbTask.themeType);
								} else {
									// Keeps the row's byte count in line with a missing file.
									if (!saveFile.exists())
										dbTask.downloadSize = 0;
									tasks.put(dbTask.url, dbTask);
									TaskExecutor.getInstance().execute(new DownloadRunnable(this, dbTask));
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							try {
								if (saveFile.exists() && dbTask.md5 != null && dbTask.md5.contains(FileChecksum.md5(saveFile))) {
									isChecksum = true;
								}
								if (isChecksum) {
									// notify finish.
									dbTask.status = DownLoadStatus.FINISH.ordinal();
									dbHelper.saveTask(dbTask);
									if (listeners.get(dbTask.id) != null) {
										listeners.get(dbTask.id).onFinished(dbTask.url, dbTask.rId, dbTask.localPath, dbTask.themeId, dbTask.themeType);
									}
								} else {
									// Progress is reported and the download resumed only when a
									// listener is registered; otherwise the task is neither
									// tracked nor started.
									if (listeners.get(dbTask.id) != null) {
										int percent = 0;
										if(dbTask.downloadSize>0&&dbTask.size>0){
											percent=(int)((dbTask.downloadSize*100)/dbTask.size);
										}
										listeners.get(dbTask.id).onCurrentProgress(dbTask.url, dbTask.rId, percent);
										
										tasks.put(dbTask.url, dbTask);
										TaskExecutor.getInstance().execute(new DownloadRunnable(this, dbTask));
									}
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}
				} else {
					AppLog.info("berry", "DownloadTask is has");
					// scheduleRetry passes the current byte count to a RetryTask that runs after
					// 10 seconds.
					DownloadTask downloadTask = tasks.get(baseTask.url);
					if (downloadTask != null) {
						int downloadSize = (int) downloadTask.downloadSize;
						scheduleRetry(downloadSize, downloadTask);
						AppLog.info("berry", "downloadTask.downloadSize==>" + downloadTask.downloadSize);
					}
				}
			} else {
				AppLog.error("berry", "url or md5 is null");
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Puts the task in a Bundle under the key task; here what is 1 after a verified download and 2
	 * after a failed request or checksum mismatch.
	 */
	final void sendTaskMessage(int what, DownloadTask task) {
		Message message = new Message();
		message.what = what;
		Bundle bundle = new Bundle();
		bundle.putSerializable("task", task);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	private void scheduleRetry(final int downloadSize, final DownloadTask downloadTask) {
		// The Timer is non-daemon and is passed to RetryTask with the byte count.
		Timer timer = new Timer(false);
		timer.schedule(new RetryTask(this, downloadSize, downloadTask, timer), 10 * 1000l);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		AppLog.info("berry", "DownloadTaskService->onUnbind, start.");
		// Once cleared, downloadFile finds no listener and skips its progress reports.
		if (listeners != null) {
			listeners.clear();
		}
		return super.onUnbind(intent);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
		// The cast to T is erased, so the original exception is thrown unchanged; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}

}
