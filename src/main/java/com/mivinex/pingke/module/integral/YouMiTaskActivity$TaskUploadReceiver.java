package com.mivinex.pingke.module.integral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class YouMiTaskActivity$TaskUploadReceiver extends BroadcastReceiver{

	final YouMiTaskActivity activity;

	public YouMiTaskActivity$TaskUploadReceiver(YouMiTaskActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(activity.installedPackages.size()>0){
			activity.installedPackages.remove(0);
		}
	}
}
