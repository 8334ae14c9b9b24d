/*
 * On the first network-change broadcast in the process, keeps the application context and runs a
 * single NetworkTask on the shared executor. The static flag then stays true, so later broadcasts
 * start nothing.
 */
package com.mivinex.pingke.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivinex.pingke.common.util.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 监听网络变更.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    static AtomicBoolean registered = new AtomicBoolean(false);

    Context appContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
    	this.appContext = context.getApplicationContext();
        if (!registered.get()) {
            registered.set(true);
            NetworkTask task = new NetworkTask(this);
            TaskExecutor.getInstance().execute(task);
        }
    }

}
