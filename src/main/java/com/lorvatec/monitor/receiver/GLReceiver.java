package com.lorvatec.monitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvatec.monitor.b.c;
import com.lorvatec.monitor.b_2;
import com.lorvatec.monitor.c_2;

public class GLReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context,
                          Intent intent) {
        try {
            c config = c.a.a();
            String extra = intent.getStringExtra("GL");
            if (extra != null && !"".equals(extra)) {
                if (!config.c_3.equals(extra)) {
                    config.b = extra;
                }
            }
        } catch (Throwable e) {
            if (b_2.b) {
                String tag = c_2.s;
                new StringBuilder("GLReceiver -> onReceive: ").append(e.toString());
            }
        }
    }
}
