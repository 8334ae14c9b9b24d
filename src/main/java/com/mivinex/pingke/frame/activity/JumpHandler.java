package com.mivinex.pingke.frame.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The launcher's timed jump: message 1 opens the main tabs. */
class JumpHandler extends Handler {

	private final LuncherActivity activity;

	JumpHandler(LuncherActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.gotoMainTab();
		}
	}
}
