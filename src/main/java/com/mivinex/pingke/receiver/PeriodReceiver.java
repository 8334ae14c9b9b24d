/*
 * On each broadcast, starts PeriodTask on a new thread and, on the calling thread, runs the
 * statistics-init check and then a statistics config update. Each check reads its last run time
 * from the "period_time" preferences, acts when that time is 0 or older than its interval, and
 * then stores the current time with commit. The intervals are 2 hours for the VIP level and
 * privileges, 10 hours for the launch list, and 5 hours for statistics init. prefs and appContext
 * are only set in onReceive, so a check called earlier would hit a null prefs.
 */
package com.mivinex.pingke.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.module.home.HomeLoader;
import com.mivinex.pingke.module.vip.VipManager;
import com.mivinex.plugin.statistics.StatisticsAgent;

public class PeriodReceiver extends BroadcastReceiver {

    private SharedPreferences prefs;
    Context appContext = null;
    private Runnable periodTask = new PeriodTask(this);

    final void checkVipPeriod() {
        long lasttime = prefs.getLong("vip_time", 0);
        long now = System.currentTimeMillis();
        // 至少间隔2个小时请求一次。
        if (lasttime == 0 || now - lasttime > 2 * 60 * 60 * 1000) {
            VipManager vipManager = new VipManager(appContext);
            vipManager.requestLevel();
            vipManager.requestPrivileges();
            // The time is stored only after both requests return without throwing, so an exception
            // keeps the old time and the next broadcast tries again.
            prefs.edit().putLong("vip_time", now).commit();
        }
    }

    final void checkLaunchPeriod() {
        long lasttime = prefs.getLong("launch_time", 0);
        long now = System.currentTimeMillis();
        // 至少间隔10个小时请求一次。
        if (lasttime == 0 || now - lasttime > 10 * 60 * 60 * 1000) {
            new HomeLoader(appContext).requestLaunchList();
            prefs.edit().putLong("launch_time", now).commit();
        }
    }

    private void checkInitPeriod(){
        long lasttime = prefs.getLong("app_init_time", 0);
        long now = System.currentTimeMillis();
        // 至少间隔5个小时请求初始化（统计用）
        if (lasttime == 0 || now - lasttime > 5 * 60 * 60 * 1000) {
            StatisticsAgent.initApp(appContext);
            prefs.edit().putLong("app_init_time", now).commit();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.d("berry", "PeriodReceiver-onReceive, start.");
        // Both fields are assigned before the thread starts, so the task and the checks below see
        // this broadcast's context.
        prefs = context.getSharedPreferences("period_time", Context.MODE_PRIVATE);
        appContext = context.getApplicationContext();
        Thread myThread = new Thread(periodTask);
        myThread.start();
        // 初始化应用
        checkInitPeriod();
        StatisticsAgent.updateConfig(appContext);
    }

}
