package com.mivinex.pingke.module.more;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Puts the picture RefreshRunnable loaded into the page's msg_pic, on the main thread. */
public class PictureLoader extends Handler {

	private final ShowMessageActivity activity;

	public PictureLoader(ShowMessageActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.bitmap != null && activity.imageView != null) {
			activity.imageView.setImageBitmap(activity.bitmap);
		}
	}
}
