/*
 * Shows notices through a builder and manager held in static fields, so the static
 * showNotification works without a service instance. onStartCommand fills those fields once. It
 * then waits or starts a thread whose run posts a NotifyRunnable through HttpRequestManager. Each
 * notice opens LuncherActivity with itself attached. Both onCreate and onStartCommand must run
 * before showNotification, which uses appContext, the builder and the manager unchecked.
 */
package com.mivinex.pingke.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.api.AdRequester;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.NotificationDao;
import com.mivinex.pingke.frame.activity.LuncherActivity;
import com.mivinex.pingke.model.vo.Notification;
import com.mivinex.plugin.statistics.StatisticsAgent;

public class NotificationService extends Service implements Runnable {

	/**
	 * Set in onCreate; the static methods use it for the pending intent and the statistics event.
	 */
	static Context appContext = null;
	private SharedPreferences preferences = null;
	private static NotificationCompat.Builder notificationBuilder = null;
	private static NotificationManager notificationManager;
	static Handler handler = new NotificationHandler();
	NotificationDao dbHelper = null;

	/**
	 * Null or non-Notification input is ignored. The aId, cast to int, is the notification id, so
	 * a later notice with the same id replaces the earlier one.
	 */
	static void showNotification(Object obj) {
		if (obj != null && obj instanceof Notification) {
			Notification detail = (Notification) obj;
			notificationBuilder.setSmallIcon(R.drawable.ioc_notify);
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setLights(0x42, 0x95, 0xe1);
			notificationBuilder.setDefaults(android.app.Notification.DEFAULT_SOUND);
			notificationBuilder.setContentTitle(detail.aName);
			notificationBuilder.setContentText(detail.aContent);
			PendingIntent pi = createContentIntent(appContext, detail);
			notificationBuilder.setContentIntent(pi);
			notificationManager.notify((int) detail.aId, notificationBuilder.build());
			StatisticsAgent.onEvent(appContext, "notify_send_detail", String.valueOf(detail.aId), null);
		}
	}

	private static PendingIntent createContentIntent(Context context, Notification detail) {
		Intent intent = new Intent(context, LuncherActivity.class);
		intent.putExtra("notification", detail);
		// The request code is the notice's id, so each notice keeps its own extras.
		return PendingIntent.getActivity(context, (int) detail.aId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.info("berry", "NotificationService->onCreate.");
		appContext = getApplicationContext();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.info("berry", "NotificationService->onStart.");
		// A new DAO is made on every start command, while preferences, builder and manager are
		// created only once.
		dbHelper = new NotificationDao(this);
		if (preferences == null) {
			preferences = getSharedPreferences("notification_config", MODE_PRIVATE);
		}
		
		if(notificationBuilder==null){
			notificationBuilder = new NotificationCompat.Builder(this);
		}

		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		scheduleNotify();
		// START_STICKY asks the system to recreate the service after it is killed.
		return Service.START_STICKY;
	}

	private void scheduleNotify() {
		// The delayed check posts on a Handler tied to the calling thread's looper; a positive
		// expire time instead runs run on a new thread.
		if (AppUtils.getExpireTime(getApplicationContext()) <= 0) {
			// 600秒后服务在执行
			Handler handler = new Handler();
			handler.postDelayed(new NotifyDelayTask(this), 1000 * 60 * 10);
		} else {
			// 执行线程
			Thread thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void run() {
		AppLog.info("berry", "NotificationService->run.");
		try {
			// 取出时间判断是否为0，如果不等于0则发送
			long thirdExpireTime = AppUtils.getExpireTime(getApplicationContext());
			// The request is skipped only when both times are at or below 0; if reading them
			// throws, the request still goes out.
			if (thirdExpireTime <= 0 && AdRequester.getInstance().getSplashRequestTime() <= 0) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpRequestManager.post("berry", new NotifyRunnable(this));
	}
}
