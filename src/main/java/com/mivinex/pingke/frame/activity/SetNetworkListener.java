package com.mivinex.pingke.frame.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/** "Set network": the system's network settings; their return (1004) retries the launch. */
class SetNetworkListener implements DialogInterface.OnClickListener {

	private final LuncherActivity activity;

	SetNetworkListener(LuncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 1004);
	}
}
