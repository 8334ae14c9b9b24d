package com.mivinex.pingke.module.lazy;

import android.view.View;

/** The lazy-mode reminder tapped: the selected pack is downloaded. */
public class RemindListener implements View.OnClickListener {

	private final EntrustActivity activity;

	public RemindListener(EntrustActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.downloadSelectedLazy();
	}
}
