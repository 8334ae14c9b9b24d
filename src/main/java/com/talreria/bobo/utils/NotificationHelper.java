/*
 * Keeps one ongoing notification with a custom RemoteViews layout whose buttons open the app's
 * screens. Each refreshNotification call rebuilds the layout from scratch: it attaches five click
 * PendingIntents, picks the "my theme" target from a preference, and shows or hides two red dots
 * by comparing Config versions with saved preference values. It then hands off to
 * showNotification, which posts the views under a fixed id so each refresh replaces the previous
 * notification. The single eager instance caches the NotificationManager after the first lookup.
 */
package com.talreria.bobo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.talreria.bobo.R;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.activity.CallThemeActivity;
import com.talreria.bobo.activity.CurrentIntelligentThemeActivity;
import com.talreria.bobo.activity.CurrentThemeActivity;
import com.talreria.bobo.activity.MainActivity;
import com.talreria.bobo.activity.SettingActivity;
import com.talreria.bobo.activity.WallpaperClassifyActivity;

/**
 * 常驻通知栏
 */

public class NotificationHelper {
    private static final NotificationHelper instance = new NotificationHelper();
    /**
     * One fixed id means every notify call replaces the existing notification instead of adding
     * another.
     */
    private static final int NF_ID = 1416;
    /**
     * Set by refreshNotification just before showNotification reads it, so showNotification is
     * only called from there.
     */
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    private Handler handler;
    private NotificationCompat.Builder builder;

    // 私有构造方法，保证一个类只能创建一个实例
    private NotificationHelper() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static NotificationHelper getInstance() {
        return instance;
    }

    private void showNotification(Context ctx) {
        // The application context keeps the builder from holding on to an Activity passed in as
        // ctx.
        builder = new NotificationCompat.Builder(ctx.getApplicationContext());
        builder.setContent(remoteViews)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_logo);
        Notification n = builder.build();
        // bigContentView exists from Jelly Bean on; setting it makes the expanded notification
        // show the same custom layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            n.bigContentView = remoteViews;
        }
        getNotificationManager(ctx).notify(NF_ID, n);
    }

    private NotificationManager getNotificationManager(Context ctx) {
        // Cached after the first non-null context; a null ctx before that returns null.
        if (notificationManager == null && ctx != null) {
            notificationManager = (NotificationManager) ctx.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 刷新通知栏
     *
     * @param ctx 上下文
     */
    public void refreshNotification(Context ctx) {
        // A new RemoteViews each time keeps old click targets and dot visibility from carrying
        // over between refreshes.
        remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.notification_status_layout);
        Intent launchMainIntent = new Intent(ctx, MainActivity.class);
        launchMainIntent.putExtra("from_notification", true);
        launchMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each button uses its own request code from 0 to 4, and FLAG_UPDATE_CURRENT refreshes the
        // extras of a matching PendingIntent that already exists instead of keeping stale ones.
        PendingIntent pIntentLogo = PendingIntent.getActivity(ctx, 0, launchMainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.rl_logo, pIntentLogo);

        Intent launchCallThemeIntent = new Intent(ctx, CallThemeActivity.class);
        launchCallThemeIntent.putExtra("from_notification", true);
        launchCallThemeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntentCallTheme = PendingIntent.getActivity(ctx, 1,
                launchCallThemeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_theme, pIntentCallTheme);

        Intent launchWallpaperIntent = new Intent(ctx, WallpaperClassifyActivity.class);
        launchWallpaperIntent.putExtra("from_notification", true);
        launchWallpaperIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntentWallpaper = PendingIntent.getActivity(ctx, 2,
                launchWallpaperIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_wallpaper, pIntentWallpaper);

        Intent launchSettingIntent = new Intent(ctx, SettingActivity.class);
        launchSettingIntent.putExtra("from_notification", true);
        launchSettingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntentSetting = PendingIntent.getActivity(ctx, 3,
                launchSettingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_setting, pIntentSetting);

        // The preference defaults to false, so the "my theme" button opens CurrentThemeActivity
        // unless intelligent mode was switched on.
        boolean isIntelligentCallTheme = ConfigPrefs.getBoolean(ctx, "is_intelligent_call_theme_model", false);
        Intent launchMyThemeIntent = new Intent(ctx, CurrentThemeActivity.class);
        if (isIntelligentCallTheme) {
            launchMyThemeIntent = new Intent(ctx, CurrentIntelligentThemeActivity.class);
        }
        launchMyThemeIntent.putExtra("from_notification", true);
        launchMyThemeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntentMyTheme = PendingIntent.getActivity(ctx, 4,
                launchMyThemeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_my_theme, pIntentMyTheme);

        int callThemeVersionSaved = ConfigPrefs.getInt(ctx, "call_theme_version", 0);
        Logger.logDebug("kkkkkk", "savedCallThemeVersion: " + callThemeVersionSaved + "   CALL_THEME_NEW_VERSION: " + Config.callThemeNewVersion);
        // The red dot shows only while Config.callThemeNewVersion is greater than the saved value.
        // For example, saved 0 (the default when unset) and callThemeNewVersion 1 gives a visible dot.
        if (Config.callThemeNewVersion > callThemeVersionSaved) {
            remoteViews.setViewVisibility(R.id.iv_theme_red_dot, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.iv_theme_red_dot, View.GONE);
        }
        int wallpaperVersionSaved = ConfigPrefs.getInt(ctx, "wallpaper_version", 0);
        // Same rule for wallpaper, using Config.wallpaperNewVersion against "wallpaper_version".
        if (Config.wallpaperNewVersion > wallpaperVersionSaved) {
            remoteViews.setViewVisibility(R.id.iv_wallpaper_red_dot, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.iv_wallpaper_red_dot, View.GONE);
        }
        // Posting happens last, after all click targets and dot states are in place.
        showNotification(ctx);
    }

}
