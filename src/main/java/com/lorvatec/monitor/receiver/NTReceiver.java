package com.lorvatec.monitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvatec.monitor.b.c;
import com.lorvatec.monitor.b_2;

public class NTReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            c.a.a();
            c.a(context);
        } catch (Throwable e) {
            if (b_2.b) {
                e.printStackTrace();
            }
        }
    }
}
