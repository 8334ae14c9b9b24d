package com.mivinex.pingke.service;

/** Polls the notices once the wait is over, on a thread of its own. */
public class NotifyDelayTask implements Runnable {

	private final NotificationService service;

	public NotifyDelayTask(NotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		new Thread(service).start();
	}
}
