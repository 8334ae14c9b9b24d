/*
 * Fires once to retry a stalled download. It cancels its timer, then resubmits a DownloadRunnable
 * if task.downloadSize still equals the value captured at creation.
 */
package com.mivinex.pingke.service;

import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.model.vo.DownloadTask;

import java.util.Timer;
import java.util.TimerTask;

/** Starts a DownloadTaskService download again when it has not moved since downloadSize was taken. */
public class RetryTask extends TimerTask {

	private final DownloadTaskService service;
	private final int downloadSize;
	private final DownloadTask task;
	private final Timer timer;

	public RetryTask(DownloadTaskService service, int downloadSize, DownloadTask task, Timer timer) {
		this.service = service;
		this.downloadSize = downloadSize;
		this.task = task;
		this.timer = timer;
	}

	@Override
	public void run() {
		timer.cancel();
		// Example: a task created with 4096 and still at 4096 has made no progress, so it
		// restarts; at 8192 bytes have arrived, so nothing happens.
		if (task.downloadSize == downloadSize) {
			TaskExecutor.getInstance().execute(new DownloadRunnable(service, task));
		}
	}
}
