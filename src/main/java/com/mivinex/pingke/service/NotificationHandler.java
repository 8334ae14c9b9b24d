package com.mivinex.pingke.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Posts, on the main thread, the notice (msg.obj) that NotifyRunnable found new. */
public class NotificationHandler extends Handler {

	public NotificationHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		NotificationService.showNotification(msg.obj);
	}
}
