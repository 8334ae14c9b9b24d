/*
 * Tracks installs of task apps and reports them. A "you_mi_task_app" broadcast replaces the task
 * list, and an "app_installed" broadcast carrying a package name is matched against it. A match
 * already stored in TaskAppDao is uploaded through TaskApi at once. Otherwise it is queued as
 * pending, stored with status "0" and its install time, and given a timer that runs
 * TaskTimeoutTask. A "cancelTimer" broadcast removes the oldest timer and pending entry together
 * and marks that app "1". The three receivers are registered in onCreate and unregistered in
 * onDestroy.
 */
package com.mivinex.pingke.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.mivinex.pingke.common.net.api.TaskApi;
import com.mivinex.pingke.db.TaskAppDao;
import com.mivinex.pingke.model.vo.TaskAppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class AppInstalledService extends Service {
    private static final String TAG = AppInstalledService.class.getSimpleName();

    /**
     * Task apps from the latest "you_mi_task_app" broadcast; it is replaced whole, not merged.
     */
    List<TaskAppInfo> taskApps = new ArrayList<TaskAppInfo>();

    /**
     * Apps waiting on a timeout, in install order; the entry at index i belongs with the timer at
     * index i in timers.
     */
    List<TaskAppInfo> pendingApps = new ArrayList<TaskAppInfo>();

    /**
     * Timers parallel to pendingApps; both lists are appended together and removed together at
     * index 0.
     */
    List<Timer> timers = new ArrayList<Timer>();

    private AppInstalledReceiver appInstalledReceiver;

    private CancelTimerReceiver cancelTimerReceiver;

    private TaskAppReceiver taskAppReceiver;

    TaskAppDao taskDb;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        taskAppReceiver = new TaskAppReceiver(this);
        IntentFilter taskAppFilter = new IntentFilter();
        taskAppFilter.addAction("you_mi_task_app");
        registerReceiver(taskAppReceiver, taskAppFilter);

        appInstalledReceiver = new AppInstalledReceiver(this);
        IntentFilter insIntentFilter = new IntentFilter();
        insIntentFilter.addAction("app_installed");
        registerReceiver(appInstalledReceiver, insIntentFilter);

        cancelTimerReceiver = new CancelTimerReceiver(this);
        IntentFilter ctIntentFilter = new IntentFilter();
        ctIntentFilter.addAction("cancelTimer");
        registerReceiver(cancelTimerReceiver, ctIntentFilter);

        taskDb = new TaskAppDao(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(appInstalledReceiver);
        unregisterReceiver(taskAppReceiver);
        unregisterReceiver(cancelTimerReceiver);
    }

    /**
     * Synchronized on the service, so uploads started from different threads are made one at a
     * time; the callback receives the app so it can handle that app's result. Exceptions are only
     * printed.
     */
    final synchronized void reportTask(TaskAppInfo app) {
        try {
            TaskApi.uploadTaskApp(app.packageName, TAG, new ReportTaskCallback(this, app));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class AppInstalledReceiver extends BroadcastReceiver {

        final AppInstalledService service;

        public AppInstalledReceiver(AppInstalledService appInstalledService) {
            service = appInstalledService;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra("packageName");
            // Linear search for the first task app with this package name; break stops after it,
            // so a duplicate entry is handled once.
            for (int i = 0; i < service.taskApps.size(); i++) {
                if (packageName.equals(service.taskApps.get(i).packageName)) {
                    // Whether the DAO already holds the package picks the path: an upload now, or
                    // a pending entry with a timeout.
                    if (service.taskDb.exists(packageName)) {
                        service.reportTask(service.taskApps.get(i));
                    } else {
                        service.pendingApps.add(service.taskApps.get(i));
                        // six-minute timeout for the pending task
                        Timer timer = new Timer(true);
                        // The timer is a daemon (true), so it does not keep the process alive; the
                        // delay is 1000 * 60 * 6 = 360000 ms.
                        timer.schedule(new TaskTimeoutTask(service), 1000 * 60 * 6);
                        service.timers.add(timer);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The last pending entry is the one just added; it is stamped like
                        // "2020-01-01 12:00:00" in local time and stored with status "0".
                        service.pendingApps.get(service.pendingApps.size() - 1).installTime = sdf.format(new Date(System
                                .currentTimeMillis()));
                        service.pendingApps.get(service.pendingApps.size() - 1).status = "0";
                        service.taskDb.insert(service.pendingApps.get(service.pendingApps.size() - 1));
                    }
                    break;
                }
            }
        }
    }

    public static class CancelTimerReceiver extends BroadcastReceiver {

        final AppInstalledService service;

        public CancelTimerReceiver(AppInstalledService appInstalledService) {
            service = appInstalledService;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("TAG", "cancel timer");
            // Acts on index 0 of both lists at once, so the oldest timer and oldest pending app
            // are cleared as a pair; an empty timer list makes this a no-op.
            if (service.timers.size() > 0) {
                service.timers.get(0).cancel();
                Log.e("TAG", "timers size:" + service.timers.size());
                service.timers.remove(0);
                String packageName = service.pendingApps.get(0).packageName;
                // Status "1" replaces the "0" written when the app was queued.
                service.taskDb.updateStatus(packageName, "1");
                service.pendingApps.remove(0);
            }
        }
    }

    public static class TaskAppReceiver extends BroadcastReceiver {

        final AppInstalledService service;

        public TaskAppReceiver(AppInstalledService appInstalledService) {
            service = appInstalledService;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("TAG", "get task app ");
            // Replaces the list reference the install receiver iterates.
            service.taskApps = intent.getParcelableArrayListExtra("taskApp");
        }
    }
}
