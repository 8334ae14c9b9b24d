/*
 * The Application entry point. onCreate stores the application context for the static
 * getAppContext and starts the MobclickAgent and StatisticsAgent analytics. It then registers a
 * PeriodReceiver for the statistics period action, builds the GiftRecordDao and AppCallListener,
 * and gives that listener to CallPluginHelper. applyStyle marks a stored theme as owned and
 * current, and hands its file location to the call plugin.
 */
package com.talreria.bobo;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.StrictMode;

import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.db.GiftRecordDao;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.theme.OwnedThemeStore;
import com.mivinex.pingke.receiver.PeriodReceiver;
import com.mivinex.plugin.call.CallListener;
import com.mivinex.plugin.call.CallPluginHelper;
import com.mivinex.plugin.statistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

public class PingKeApp extends Application {

	/**
	 * Null until onCreate has run, so getAppContext must not be used earlier.
	 */
	private static Context appContext = null;
	public static long startTime = 0L;

	public static Context getAppContext() {
		return appContext;
	}

	GiftRecordDao dataHelper = null;
	Context app = null;
	private boolean strictMode = false;
	Runnable pendingTask = new PendingTask(this);

	final void applyStyle(ThemeDao dao, String serverId) {
		StyleDetail style = dao.getStyle(serverId);
		if (style != null) {
			OwnedThemeStore.getInstance().add(style.serverId);
			String path = AppConstants.THEME_DIR + BitmapLoader.getFileNameFromUrl(style.zipUrl);
			// The "default_ios" style passes its zipUrl directly; every other style passes a local
			// path under THEME_DIR named after the URL's file name.
			String url = "default_ios".equals(style.serverId) ? style.zipUrl : path;
			CallPluginHelper.getInstance(getAppContext()).setTheme(style.serverId, url);
			AppUtils.saveCurrentStyle(getAppContext(), style.serverId);
			OwnedThemeStore.getInstance().add(style.serverId);
			// The style's status is set to 3 and the style is written back through the dao.
			style.status = 3;
			dao.updateStyle(style);
		}
	}

	private void registerPeriodReceiver() {
		PeriodReceiver receiver = new PeriodReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(StatisticsAgent.getPeriodAction(this));
		registerReceiver(receiver, filter);
	}

	private void initComponents() {
		// Uses app, so it must run after onCreate assigns app.
		dataHelper = new GiftRecordDao(app);
		// 来电相关
		callListener = new AppCallListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// 严格模式：监测问题
		if (strictMode) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectAll().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectAll().penaltyLog().build());
		}
		MobclickAgent.updateOnlineConfig(this);
		StatisticsAgent.init(this, BitmapLoader.getChannel(this));
		StatisticsAgent.enableCrashReport(this);
		StatisticsAgent.disableAutoUpdate(this);
		StatisticsAgent.startSession(this);
		registerPeriodReceiver();
		app = this;
		// Must come before setCallListener below, because it creates callListener; otherwise null
		// would be passed.
		initComponents();
		CallPluginHelper helper = CallPluginHelper.getInstance(this);
		helper.setDebugMode(AppLog.DEBUG, false);
		helper.setCallListener(callListener);
	}

	private CallListener callListener = null;
}
