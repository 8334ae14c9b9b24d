package com.mivinex.pingke.appwidget.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** On the main thread: message 1 redraws the wedge, message 2 ends the spin and tells the listener. */
class FanFrameHandler extends Handler {

	private final FanShapedAnimtion view;

	FanFrameHandler(FanShapedAnimtion view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.invalidate();
		if (msg.what == 2 && view.animationListener != null) {
			view.animationListener.onAnimationEnd(null);
		}
	}
}
