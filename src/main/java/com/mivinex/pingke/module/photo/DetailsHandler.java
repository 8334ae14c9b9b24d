package com.mivinex.pingke.module.photo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Tells the user, on the main thread, whether the caller picture was fetched. */
class DetailsHandler extends Handler {

	static final int SET_DONE = 1;
	static final int SET_FAILED = 2;

	private final PhotoDetailsActivity activity;

	DetailsHandler(PhotoDetailsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.showToast(msg.what == SET_DONE ? "设置成功" : "设置失败，请稍后再试");
	}
}
