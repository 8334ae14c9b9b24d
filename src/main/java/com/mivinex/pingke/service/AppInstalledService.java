package com.mivinex.pingke.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.mivinex.pingke.common.net.api.TaskApi;
import com.mivinex.pingke.db.TaskAppDao;
import com.mivinex.pingke.model.vo.TaskAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AppInstalledService extends Service {
    private static final String TAG = AppInstalledService.class.getSimpleName();

    List<TaskAppInfo> taskApps = new ArrayList<TaskAppInfo>();

    List<TaskAppInfo> pendingApps = new ArrayList<TaskAppInfo>();

    List<Timer> timers = new ArrayList<Timer>();

    private AppInstalledService$AppInstalledReceiver appInstalledReceiver;

    private AppInstalledService$CancelTimerReceiver cancelTimerReceiver;

    private AppInstalledService$TaskAppReceiver taskAppReceiver;

    TaskAppDao taskDb;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        taskAppReceiver = new AppInstalledService$TaskAppReceiver(this);
        IntentFilter taskAppFilter = new IntentFilter();
        taskAppFilter.addAction("you_mi_task_app");
        registerReceiver(taskAppReceiver, taskAppFilter);

        appInstalledReceiver = new AppInstalledService$AppInstalledReceiver(this);
        IntentFilter insIntentFilter = new IntentFilter();
        insIntentFilter.addAction("app_installed");
        registerReceiver(appInstalledReceiver, insIntentFilter);

        cancelTimerReceiver = new AppInstalledService$CancelTimerReceiver(this);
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

    final synchronized void reportTask(TaskAppInfo app) {
        try {
            TaskApi.uploadTaskApp(app.packageName, TAG, new ReportTaskCallback(this, app));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
