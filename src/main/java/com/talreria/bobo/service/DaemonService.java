package com.talreria.bobo.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.keepalive.daemon.DaemonEnv;
import com.talreria.bobo.receiver.WakeReceiver;
import com.talreria.bobo.utils.Logger;


public class DaemonService extends Service{

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logDebug("DaemonService", "onCreate");
        DaemonEnv.initialize(this, DaemonService.class, 60);
        sendBroadcast(new Intent(this, WakeReceiver.class));
        startKeepAlive();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug("DaemonService", "onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug("DaemonService", "onDestroy");
        startService(new Intent(this, DaemonService.class));
    }



    public static class DaemonInnerService extends Service{

        @Override
        public void onCreate() {
            Logger.logInfo("DaemonService", "InnerService -> onCreate");
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Logger.logInfo("DaemonService", "InnerService -> onStartCommand");
            startForeground(1093, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onDestroy() {
            Logger.logInfo("DaemonService", "InnerService -> onDestroy");
            super.onDestroy();
        }

    }
    private void startKeepAlive(){

        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN_MR2){
            startForeground(1093, new Notification());
        }else {
            startService(new Intent(this, DaemonInnerService.class));
            startForeground(1093, new Notification());
        }
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this,  WakeReceiver.class );
        PendingIntent sender= PendingIntent.getBroadcast(this, 6666, i, PendingIntent.FLAG_UPDATE_CURRENT);
        am.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),180000,sender);
         }
 }
