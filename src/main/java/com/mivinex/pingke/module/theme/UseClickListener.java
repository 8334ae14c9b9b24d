package com.mivinex.pingke.module.theme;

import android.view.View;

/** The use button of an owned theme: downloads its zip, then applies it. */
public class UseClickListener implements View.OnClickListener {

	private final ThemeDetailActivity activity;

	public UseClickListener(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLoadingDialog();
		try {
			activity.downloadTheme(activity.styleDetail, true);
		} catch (java.io.IOException e) {
			activity.handler.sendEmptyMessage(activity.msgFailed);
		}
	}
}
