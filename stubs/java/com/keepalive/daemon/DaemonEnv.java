// Stand-in for a keep-alive helper library (com.keepalive.daemon), written for this project: it
// records the service to keep alive and the wake-up interval.
package com.keepalive.daemon;

import android.app.Service;
import android.content.Context;

public class DaemonEnv {
    public static Class<? extends Service> sServiceClass;
    public static int sWakeUpInterval;

    public static void initialize(Context context, Class<? extends Service> serviceClass, Integer wakeUpInterval) {
        sServiceClass = serviceClass;
        sWakeUpInterval = wakeUpInterval;
    }
}
