package com.mivinex.pingke.module.integral;

import com.mivinex.pingke.service.DownloadCallback;

/** A task's download: its percent in its row, and once done the row marked downloaded with its file. */
class DownloadProgressListener implements DownloadCallback {

	private final TaskActivity activity;

	DownloadProgressListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(String url, int rId, int percent) {
		activity.updateItemText(rId, percent + "%", null);
	}

	@Override
	public void onFinished(String url, int rId, String localPath, String taskId, int themeType) {
		activity.markDownloaded(localPath, taskId);
	}

	/** A failed download (percent -1). */
	@Override
	public void onCurrentProgress(String url, int rId, int percent) {
		activity.updateItemText(rId, "下载失败", null);
	}
}
