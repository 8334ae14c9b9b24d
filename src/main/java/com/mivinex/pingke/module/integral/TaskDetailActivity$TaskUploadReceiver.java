package com.mivinex.pingke.module.integral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Each upload broadcast drops the oldest recorded package name. An empty list is left unchanged.
 */
public class TaskDetailActivity$TaskUploadReceiver extends BroadcastReceiver {
	final TaskDetailActivity activity;

	public TaskDetailActivity$TaskUploadReceiver(TaskDetailActivity activity) {

		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.installedPackages.size() > 0) {
			activity.installedPackages.remove(0);
		}
	}

}
