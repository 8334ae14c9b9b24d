package com.mivinex.pingke.module.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** HomeNewActivity's main-thread end of the ad load (message 2): the ads into the pager. */
class HomeHandler extends Handler {

	private final HomeNewActivity activity;

	HomeHandler(HomeNewActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2 && !activity.isFinishing()) {
			activity.adProgressBar.setVisibility(View.GONE);
			if (activity.ads != null && activity.ads.size() > 0) {
				activity.adView.setData(activity.ads);
			}
		}
	}
}
