package com.mivinex.pingke.module.ring;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** A ring file link opens in the app that views it. */
class RingDownloadListener implements DownloadListener {

	private final RingActivity activity;

	RingDownloadListener(RingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
