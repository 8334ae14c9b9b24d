package com.mivinex.pingke.service;

import android.content.Intent;

import java.util.TimerTask;

/** A pending task app's time is up: the service's CancelTimerReceiver ends its timer ("cancelTimer"). */
class TaskTimeoutTask extends TimerTask {

	private final AppInstalledService service;

	TaskTimeoutTask(AppInstalledService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.sendBroadcast(new Intent("cancelTimer"));
	}
}
