package com.mivinex.pingke.frame.activity;

import android.content.DialogInterface;

/** "Exit" of the no-network dialog: the launcher closes. */
class ExitListener implements DialogInterface.OnClickListener {

	private final LuncherActivity activity;

	ExitListener(LuncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
