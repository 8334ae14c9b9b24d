package com.mivinex.pingke.service;

import android.app.Service;
import android.os.Binder;

/** The binder of the app's local services: gives the service, and takes a DownloadService listener. */
public class LocalBinder extends Binder {

	private final Service service;

	public LocalBinder(Service service) {
		this.service = service;
	}

	public Service getService() {
		return service;
	}

	/** Progress of the downloads started with listener_key = key goes to callback. */
	public void setListener(String key, DownloadCallback callback) {
		((DownloadService) service).listeners.put(key, callback);
	}
}
