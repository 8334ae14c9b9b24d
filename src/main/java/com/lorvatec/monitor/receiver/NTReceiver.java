package com.lorvatec.monitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvatec.monitor.DebugFlags;
import com.lorvatec.monitor.LorvatecMonitorAgent;

public class NTReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            LorvatecMonitorAgent.getInstance().getConfig().updateNetwork(context);
        } catch (Throwable e) {
            if (DebugFlags.DEBUG) {
                e.printStackTrace();
            }
        }
    }
}
