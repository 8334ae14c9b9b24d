package com.mivinex.pingke.module.more;

import com.mivinex.pingke.common.util.BitmapLoader;

/** Loads the notice's or ad's picture (dBackPic) off the main thread; PictureLoader shows it. */
public class RefreshRunnable implements Runnable {

	private final ShowMessageActivity activity;

	public RefreshRunnable(ShowMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String url = activity.advertise != null ? activity.advertise.dBackPic
				: activity.notification != null ? activity.notification.dBackPic : null;
		if (url == null || url.length() == 0) {
			return;
		}
		activity.bitmap = BitmapLoader.loadBitmap(url);
		if (activity.bitmap != null) {
			activity.pictureLoader.sendEmptyMessage(0);
		}
	}
}
