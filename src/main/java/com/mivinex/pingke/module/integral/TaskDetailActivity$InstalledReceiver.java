package com.mivinex.pingke.module.integral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Records each installed package name from the broadcast. A missing extra adds null.
 */
public class TaskDetailActivity$InstalledReceiver extends BroadcastReceiver {
		final TaskDetailActivity activity;

	public TaskDetailActivity$InstalledReceiver(TaskDetailActivity activity) {
			super();
			this.activity = activity;
		}
	@Override
	public void onReceive(Context context, Intent intent) {
		String pkg=intent.getStringExtra("packageName");
		activity.installedPackages.add(pkg);
	}

}
