package com.mivinex.pingke.module.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** HomeActivity's main-thread end of the ad load (message 2): the ads into the pager. */
class AdvertiseHandler extends Handler {

	private final HomeActivity activity;

	AdvertiseHandler(HomeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2 && !activity.isFinishing()) {
			activity.adProgressBar.setVisibility(View.GONE);
			if (activity.advertises != null && activity.advertises.size() > 0) {
				activity.adView.setData(activity.advertises);
			}
		}
	}
}
