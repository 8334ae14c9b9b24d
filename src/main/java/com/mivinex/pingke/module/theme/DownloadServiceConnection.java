/*
 * Stores the bound service's binder on the activity. It then registers the activity's download
 * listener with it under the activity's simpleName, so that download callbacks reach this page.
 */
package com.mivinex.pingke.module.theme;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivinex.pingke.service.DownloadBinder;

/** DownloadTaskService bound: the page's download callback is registered under its name. */
public class DownloadServiceConnection implements ServiceConnection {

	private final BaseThemeActivity activity;

	public DownloadServiceConnection(BaseThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.downloadService = (DownloadBinder) service;
		// Registration needs the binder, so it can only happen here, after the bind completes.
		activity.downloadService.setCallback(activity.simpleName, activity.downloadListener);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared when the service goes away, so callers see null instead of a dead binder.
		activity.downloadService = null;
	}
}
