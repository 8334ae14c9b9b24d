package com.mivinex.pingke.module.lazy;

import android.view.View;

/** The lazy-mode switch: VIP only; a VIP's selected pack is downloaded. */
public class SpinClickListener implements View.OnClickListener {

	private final EntrustActivity activity;

	public SpinClickListener(EntrustActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.vipManager.isVip()) {
			activity.showNotVipDialog();
		} else {
			activity.downloadSelectedLazy();
		}
	}
}
