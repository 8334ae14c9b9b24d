package com.mivinex.pingke.appwidget.view;

import com.mivinex.pingke.model.vo.Advertise;

/** Told which ad of the ad pager was tapped. */
public interface OnAdClickListener {
	void onAdClick(Advertise ad);
}
