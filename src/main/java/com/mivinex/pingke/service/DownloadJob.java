package com.mivinex.pingke.service;

import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.util.BitmapLoader;

import java.io.File;

/** Downloads one task's file and tells the service's handler how it ended. */
class DownloadJob implements Runnable {

	private final DownloadService service;
	private final DownloadService.DownloadTask task;

	DownloadJob(DownloadService service, DownloadService.DownloadTask task) {
		this.service = service;
		this.task = task;
	}

	/** The task id's app (BitmapLoader.getLocalPath), else the file named by the url. */
	static File fileOf(DownloadService.DownloadTask task) {
		return new File(task.taskId != null ? BitmapLoader.getLocalPath(Long.parseLong(task.taskId))
				: AppConstants.DOWNLOAD_PATH + BitmapLoader.getFileNameFromUrl(task.url));
	}

	@Override
	public void run() {
		boolean done = false;
		try {
			done = service.downloadFile(task, task.url, fileOf(task)) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		task.builder.setContentText(done ? "100%" : "下载失败");
		service.notificationManager.notify(task.titleId, task.builder.build());
		service.sendProgress(task, done ? 4 : 5, done ? 100 : 0);
	}
}
