package com.mivinex.pingke.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivinex.pingke.model.vo.DownloadTask;

/**
 * Main-thread end of a DownloadTaskService download: 1 verified (the listener hears of it), 2 failed.
 * For ApkDownloadService: 1 downloaded (the notification goes, the install starts), 2 failed.
 */
public class DownloadHandler extends Handler {

	private final DownloadTaskService service;
	private final ApkDownloadService apkService;

	/** Made while the service is constructed, before it has a context. */
	public DownloadHandler(ApkDownloadService apkService) {
		super(android.os.Looper.getMainLooper());
		this.service = null;
		this.apkService = apkService;
	}

	public DownloadHandler(Context context, DownloadTaskService service) {
		super(context.getMainLooper());
		this.service = service;
		this.apkService = null;
	}

	@Override
	public void handleMessage(Message msg) {
		if (apkService != null) {
			apkService.notificationManager.cancel(com.talreria.bobo.R.layout.layout_notification);
			if (msg.what == 1) {
				apkService.installApk();
			}
			apkService.stopSelf();
			return;
		}
		DownloadTask task = (DownloadTask) msg.getData().getSerializable("task");
		// The task leaves memory, so that a new start for its url runs again.
		service.tasks.remove(task.url);
		DownloadCallback listener = service.listeners.get(task.id);
		if (msg.what == 1 && listener != null) {
			listener.onFinished(task.url, task.rId, task.localPath, task.themeId, task.themeType);
		}
	}
}
