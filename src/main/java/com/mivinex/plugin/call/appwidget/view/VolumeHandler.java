package com.mivinex.plugin.call.appwidget.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Hides the volume panel on the main thread. */
class VolumeHandler extends Handler {

	private final CallVolumeView view;

	VolumeHandler(CallVolumeView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.setVisibility(View.GONE);
	}
}
