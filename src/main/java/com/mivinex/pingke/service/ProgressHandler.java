package com.mivinex.pingke.service;

import android.os.Handler;
import android.os.Message;


/**
 * Hands a download's messages to the listener of its task, on the main thread: 3 progress, 4 done
 * (the file is in DOWNLOAD_PATH), 5 failed. Done and failed end the task.
 */
class ProgressHandler extends Handler {

	private final DownloadService service;

	ProgressHandler(DownloadService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		DownloadService.DownloadTask task = (DownloadService.DownloadTask) msg.getData().getSerializable("task");
		DownloadCallback listener = task.id == null ? null : service.listeners.get(task.id);
		if (msg.what != 3) {
			service.tasks.remove(task);
		}
		if (listener == null) {
			return;
		}
		if (msg.what == 3) {
			listener.onProgress(task.url, task.position, msg.arg1);
		} else if (msg.what == 4) {
			listener.onFinished(task.url, task.position, DownloadJob.fileOf(task).getPath(), task.taskId, 0);
		} else {
			listener.onCurrentProgress(task.url, task.position, -1);
		}
	}
}
