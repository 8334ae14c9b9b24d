package com.mivinex.pingke.frame.activity;

import android.content.DialogInterface;

/** Without storage the app can't run: the launcher closes. */
class SdCardDialogListener implements DialogInterface.OnClickListener {

	private final LuncherActivity activity;

	SdCardDialogListener(LuncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
