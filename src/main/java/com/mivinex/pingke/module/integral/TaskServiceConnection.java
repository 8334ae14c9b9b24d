package com.mivinex.pingke.module.integral;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivinex.pingke.service.LocalBinder;

/** Once DownloadService is bound, the task list's downloads report to the screen's listener. */
class TaskServiceConnection implements ServiceConnection {

	private final TaskActivity activity;

	TaskServiceConnection(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		((LocalBinder) service).setListener(TaskActivity.TAG, activity.downloadCallback);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
