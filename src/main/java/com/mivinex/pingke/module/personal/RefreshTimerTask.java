package com.mivinex.pingke.module.personal;

import java.util.TimerTask;

/** Each second of the binding code's wait: runs the page's updateRunnable on the main thread. */
class RefreshTimerTask extends TimerTask {

	private final PersonalActivity activity;

	RefreshTimerTask(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.post(activity.updateRunnable);
	}
}
