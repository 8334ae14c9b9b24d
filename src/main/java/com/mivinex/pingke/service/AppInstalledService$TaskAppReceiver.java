package com.mivinex.pingke.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AppInstalledService$TaskAppReceiver extends BroadcastReceiver {

    final AppInstalledService service;

    public AppInstalledService$TaskAppReceiver(AppInstalledService appInstalledService) {
        service = appInstalledService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TAG", "get task app ");
        service.taskApps = intent.getParcelableArrayListExtra("taskApp");
    }
}
