/*
 * Exposes a download call to the page's JavaScript; each call starts ApkDownloadService with the
 * app's name and address as extras.
 */
package com.mivinex.pingke.module.guide;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.mivinex.pingke.service.ApkDownloadService;

/** The ad page's bridge ("clientInterface"): downloads an app through ApkDownloadService. */
class ClientJsInterface {

	private final LuncherAdActivity activity;
	private final Context context;

	ClientJsInterface(LuncherAdActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * The annotation makes this method callable from page script on newer Android versions;
	 * AdDownloadListener also calls it directly.
	 */
	@JavascriptInterface
	public void download(String appName, String appUrl) {
		context.startService(new Intent(context, ApkDownloadService.class).putExtra("appName", appName).putExtra("appUrl", appUrl));
	}
}
