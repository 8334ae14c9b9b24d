package com.mivinex.pingke.module.guide;

import android.webkit.DownloadListener;

/** A download on the ad page: the app is fetched by ApkDownloadService. */
class AdDownloadListener implements DownloadListener {

	private final LuncherAdActivity activity;

	AdDownloadListener(LuncherAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		String name = url.substring(url.lastIndexOf('/') + 1).replaceFirst("\\.apk$", "");
		new ClientJsInterface(activity, activity).download(name, url);
	}
}
