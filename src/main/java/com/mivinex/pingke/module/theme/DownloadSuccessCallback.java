/*
 * Marks the theme as owned, then starts the zip download without applying it afterward; an
 * IOException from the download is reported to the page as a failure.
 */
package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A free theme is got: status 1, and its zip downloads. */
public class DownloadSuccessCallback implements Runnable {

	private final ThemeDetailActivity activity;
	private final StyleDetail detail;

	public DownloadSuccessCallback(ThemeDetailActivity activity, StyleDetail detail) {
		this.activity = activity;
		this.detail = detail;
	}

	@Override
	public void run() {
		// Set first, so the status stays 1 even when the download below fails.
		detail.status = 1;
		try {
			activity.downloadTheme(detail, false);
		} catch (java.io.IOException e) {
			activity.handler.sendEmptyMessage(activity.msgFailed);
		}
	}
}
