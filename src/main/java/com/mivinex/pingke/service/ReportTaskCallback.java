package com.mivinex.pingke.service;

import android.content.Intent;

import com.mivinex.pingke.model.vo.TaskAppInfo;
import com.mivinex.pingke.module.integral.BusyHandle;

/** The server took the report of the task app: its row is marked reported and the screens are told ("service_upload"). */
class ReportTaskCallback extends BusyHandle<String> {

	private final AppInstalledService service;
	private final TaskAppInfo app;

	ReportTaskCallback(AppInstalledService service, TaskAppInfo app) {
		this.service = service;
		this.app = app;
	}

	@Override
	public void onSuccess(String result) {
		service.taskDb.updateStatus(app.packageName, "2");
		service.sendBroadcast(new Intent("service_upload").putExtra("packageName", app.packageName));
	}

	@Override
	public void onFail(String result) {
	}
}
