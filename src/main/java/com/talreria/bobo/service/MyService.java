package com.talreria.bobo.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talreria.bobo.bean.PingKeConfig;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.CallWindowManager;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.Logger;
import com.talreria.bobo.utils.NotificationHelper;

public class MyService extends Service {
    private CallStateListener callStateListener;
    private Context appContext;
    private TelephonyManager telephonyManager;
    private DateTimeReceiver dateTimeReceiver;
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = MyService.this;
        Logger.logDebug("phoneTest", "onCreate");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(1568, new Notification());
        } else {
            startService(new Intent(this, GrayInnerService.class));
            startForeground(1568, new Notification());
        }

        dateTimeReceiver = new DateTimeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);

        registerReceiver(dateTimeReceiver, intentFilter);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        registerPhoneListener();
    }

    private void registerPhoneListener() {
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterPhoneListener() {
        try{
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void onDestroy() {
        unregisterPhoneListener();
        try{
        unregisterReceiver(dateTimeReceiver);
        } catch (Exception e) {e.printStackTrace();}
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug("phoneTest", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Logger.logDebug("phoneTest", "onCallStateChanged");
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.logDebug("phoneTest", "CALL_STATE_IDLE");
                    CallWindowManager.hideAcceptCallWindow();
                    CallShowHelper.loadIntelligentTheme(appContext);
                    Logger.logDebug("kkkkkk","idle");
                    NotificationHelper.getInstance().refreshNotification(appContext);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.logDebug("phoneTest", "CALL_STATE_OFFHOOK");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CallWindowManager.showAcceptCallWindow();
                        }
                    }, 500);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.logDebug("phoneTest", "CALL_STATE_RINGING");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CallWindowManager.showAcceptCallWindow();
                        }
                    }, 500);
                    break;

            }
        }
    }

    public static class GrayInnerService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(1568, new Notification());

            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }

    private static class DateTimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (TextUtils.equals(action, Intent.ACTION_TIME_CHANGED) || TextUtils.equals(action, Intent.ACTION_DATE_CHANGED)) {
                CallShowHelper.fetchCallShowConfig(new CallShowHelper.ConfigLoadedCallback() {
                    @Override
                    public void onConfigLoaded() {
                        String configJson = ConfigPrefs.getString(context,"call_show_config","");
                        if (!TextUtils.isEmpty(configJson)) {
                            try {
                                PingKeConfig config = JSON.parseObject(configJson,PingKeConfig.class);
                                if (config != null) {
                                    PingKeConfig.ShowresBean showresBean = config.getShowres();
                                    PingKeConfig.WallpaperBean wallpaperBean = config.getWallpaper();
                                    if (showresBean != null) {
                                        Config.callThemeNewVersion = showresBean.getNewVer();
                                    }
                                    if (wallpaperBean != null) {
                                        Config.wallpaperNewVersion = wallpaperBean.getNewVer();
                                    }
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Logger.logDebug("kkkkkk","service"+intent.getAction());
                        NotificationHelper.getInstance().refreshNotification(context);
                    }
                });
            }
        }
    }
}
