package com.mivinex.pingke.service;

import android.os.Binder;

/** What DownloadTaskService hands to the screens bound to it. */
public class DownloadBinder extends Binder {

	private final DownloadTaskService service;

	public DownloadBinder(DownloadTaskService service) {
		this.service = service;
	}

	/** Progress and end of the downloads whose task id is id go to callback; null stops them. */
	public void setCallback(String id, DownloadCallback callback) {
		if (callback == null) {
			service.listeners.remove(id);
		} else {
			service.listeners.put(id, callback);
		}
	}
}
