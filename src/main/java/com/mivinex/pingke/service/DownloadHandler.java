package com.mivinex.pingke.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivinex.pingke.model.vo.DownloadTask;

/** Main-thread end of a DownloadTaskService download: 1 verified (the listener hears of it), 2 failed. */
public class DownloadHandler extends Handler {

	private final DownloadTaskService service;

	public DownloadHandler(Context context, DownloadTaskService service) {
		super(context.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		DownloadTask task = (DownloadTask) msg.getData().getSerializable("task");
		// The task leaves memory, so that a new start for its url runs again.
		service.tasks.remove(task.url);
		DownloadCallback listener = service.listeners.get(task.id);
		if (msg.what == 1 && listener != null) {
			listener.onFinished(task.url, task.rId, task.localPath, task.themeId, task.themeType);
		}
	}
}
