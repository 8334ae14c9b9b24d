/*
 * Keeps the bound download binder on the page and registers the page's download listener under its
 * activityName key.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivinex.pingke.service.DownloadBinder;

/** DownloadTaskService bound: the page's download callback is registered under the screen's name. */
public class ThemeServiceConnection implements ServiceConnection {

	private final BaseThemeFragment fragment;

	public ThemeServiceConnection(BaseThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		fragment.downloadBinder = (DownloadBinder) service;
		fragment.downloadBinder.setCallback(fragment.activityName, fragment.downloadListener);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared on disconnect so the page holds no binder to a service that has gone.
		fragment.downloadBinder = null;
	}
}
