package com.talreria.bobo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talreria.bobo.service.MyService;
import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.ToastUtils;

public class WakeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.showToastQuietly(context,"CallShowWakeReceiver");
        if (!AppUtils.isServiceRunning(context, "com.talreria.bobo.service.MyService")) {
            Intent serviceIntent = new Intent(context, MyService.class);
            context.startService(serviceIntent);
        }
    }

}
