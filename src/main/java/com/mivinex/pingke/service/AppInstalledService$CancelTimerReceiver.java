package com.mivinex.pingke.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AppInstalledService$CancelTimerReceiver extends BroadcastReceiver {

    final AppInstalledService service;

    public AppInstalledService$CancelTimerReceiver(AppInstalledService appInstalledService) {
        service = appInstalledService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TAG", "cancel timer");
        if (service.timers.size() > 0) {
            service.timers.get(0).cancel();
            Log.e("TAG", "timers size:" + service.timers.size());
            service.timers.remove(0);
            String packageName = service.pendingApps.get(0).packageName;
            service.taskDb.updateStatus(packageName, "1");
            service.pendingApps.remove(0);
        }
    }
}
