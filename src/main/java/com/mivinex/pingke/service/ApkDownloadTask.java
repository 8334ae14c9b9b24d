/*
 * Runs on a worker thread and downloads service.appUrl to ApkFiles.apkFile. It then posts 1 to the
 * service's handler, or logs any exception and posts 2.
 */
package com.mivinex.pingke.service;

import com.mivinex.pingke.common.download.ApkFiles;
import com.mivinex.pingke.common.log.AppLog;

/** ApkDownloadService's download thread: the app's file, then message 1 (done) or 2 (failed). */
class ApkDownloadTask implements Runnable {

	private final ApkDownloadService service;

	ApkDownloadTask(ApkDownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			service.downloadFile(service.appUrl, ApkFiles.apkFile.getPath());
			// This is reached only when downloadFile returns without throwing.
			service.handler.sendEmptyMessage(1);
		} catch (Exception e) {
			AppLog.d("ApkDownloadService", service.appUrl + ": " + e);
			service.handler.sendEmptyMessage(2);
		}
	}
}
