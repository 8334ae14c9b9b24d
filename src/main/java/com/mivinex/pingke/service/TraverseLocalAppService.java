/*
 * Bound service that checks whether any task app from a "you_mi_task_app" broadcast is already
 * installed. Each broadcast replaces taskApps and starts a new WorkerThread, and
 * hasInstalledTaskApp scans installed packages against that list and records the first hit in
 * matchedApp. TaskAppDao is created in onBind, so it exists only after a client has bound.
 */
package com.mivinex.pingke.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.mivinex.pingke.db.TaskAppDao;
import com.mivinex.pingke.model.vo.TaskAppInfo;

import java.util.ArrayList;
import java.util.List;

public class TraverseLocalAppService extends Service {

	private IBinder binder = new LocalBinder(this);

	List<TaskAppInfo> taskApps = new ArrayList<TaskAppInfo>();

	private PackageManager packageManager = null;

	private TaskAppReceiver taskAppReceiver;

	boolean bound = false;

	TaskAppDao taskDb;

	private Thread worker = new WorkerThread(this);

	@Override
	public IBinder onBind(Intent intent) {
		// The DAO is created here and not in onCreate, so it is null until the first bind.
		taskDb = new TaskAppDao(this);
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		taskAppReceiver = new TaskAppReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("you_mi_task_app");
		registerReceiver(taskAppReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(taskAppReceiver);
	}

	/**
	 * Last match found by hasInstalledTaskApp; it keeps its old value when a scan finds nothing.
	 */
	TaskAppInfo matchedApp;

	/**
	 * 查找本地安装的APP里有没有需要下载的APP
	 */
	final boolean hasInstalledTaskApp() {
		packageManager = getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		boolean isInstalled = false;
		// Installed packages are the outer loop, so matchedApp is the task app of the first
		// installed package that matches. Example: installed [a, b], tasks [b, c] gives no hit for
		// a, then b matches at j = 0 and both loops stop. Empty taskApps returns false.
		for (int i = 0; i < packageInfos.size(); i++) {
			for (int j = 0; j < taskApps.size(); j++) {
				if (taskApps.get(j).packageName.equals(packageInfos.get(i).packageName)) {
					isInstalled = true;
					matchedApp = taskApps.get(j);
					break;
				}
			}
			if (isInstalled)
				break;
		}
		return isInstalled;
	}

	public static class TaskAppReceiver extends BroadcastReceiver {

		final TraverseLocalAppService service;

		public TaskAppReceiver(TraverseLocalAppService traverseLocalAppService) {
			service = traverseLocalAppService;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast swaps in a new list before a new worker reads it.
			service.taskApps = intent.getParcelableArrayListExtra("taskApp");
			Log.e("TAG", "get task app in traver ");
			// Checks the task apps just received against the installed apps, on a thread of its own.
			new WorkerThread(service).start();
		}
	}
}
