package com.mivinex.pingke.module.integral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class YouMiTaskActivity$InstalledReceiver extends BroadcastReceiver{

	final YouMiTaskActivity activity;

	public YouMiTaskActivity$InstalledReceiver(YouMiTaskActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName=intent.getStringExtra("packageName");
		activity.installedPackages.add(packageName);
	}
}
