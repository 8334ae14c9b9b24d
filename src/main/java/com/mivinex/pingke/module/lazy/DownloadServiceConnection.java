/*
 * Links EntrustActivity to the download service. On connect it stores the DownloadBinder in the
 * activity and registers the activity's downloadCallback under its simpleName. On disconnect it
 * clears the stored binder, so later uses find null.
 */
package com.mivinex.pingke.module.lazy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivinex.pingke.service.DownloadBinder;

/** EntrustActivity's link to DownloadTaskService: the pack downloads under its name report to it. */
public class DownloadServiceConnection implements ServiceConnection {

	private final EntrustActivity activity;

	public DownloadServiceConnection(EntrustActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.downloadService = (DownloadBinder) service;
		activity.downloadService.setCallback(activity.simpleName, activity.downloadCallback);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.downloadService = null;
	}
}
