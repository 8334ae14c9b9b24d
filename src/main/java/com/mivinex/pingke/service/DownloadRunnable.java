/*
 * Downloads a task's URL into DOWNLOAD_PATH, naming the file after the URL, by calling
 * DownloadTaskService.downloadFile on whatever thread runs it; RetryTask submits it to
 * TaskExecutor.
 */
package com.mivinex.pingke.service;

import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.model.vo.DownloadTask;

import java.io.File;

/** Runs one DownloadTaskService download on the task thread. */
public class DownloadRunnable implements Runnable {

	private final DownloadTaskService service;
	private final DownloadTask task;

	public DownloadRunnable(DownloadTaskService service, DownloadTask task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public void run() {
		service.downloadFile(task, new File(AppConstants.DOWNLOAD_PATH, BitmapLoader.getFileNameFromUrl(task.url)));
	}
}
