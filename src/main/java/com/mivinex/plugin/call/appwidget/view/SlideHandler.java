package com.mivinex.plugin.call.appwidget.view;

import android.os.Handler;
import android.os.Message;

/** Moves the slide hint (message 10) until the view's bitmaps are recycled on detach. */
class SlideHandler extends Handler {

	private final IOSSlideView view;

	SlideHandler(IOSSlideView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10 && view.slideBackground != null) {
			view.invalidate();
			sendEmptyMessageDelayed(10, 150);
		}
	}
}
