package com.mivinex.pingke.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class AppInstalledService$AppInstalledReceiver extends BroadcastReceiver {

    final AppInstalledService service;

    public AppInstalledService$AppInstalledReceiver(AppInstalledService appInstalledService) {
        service = appInstalledService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("packageName");
        for (int i = 0; i < service.taskApps.size(); i++) {
            if (packageName.equals(service.taskApps.get(i).packageName)) {
                if (service.taskDb.exists(packageName)) {
                    service.reportTask(service.taskApps.get(i));
                } else {
                    service.pendingApps.add(service.taskApps.get(i));
                    // six-minute timeout for the pending task
                    Timer timer = new Timer(true);
                    timer.schedule(new TaskTimeoutTask(service), 1000 * 60 * 6);
                    service.timers.add(timer);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
