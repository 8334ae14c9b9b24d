/*
 * Shows and updates one progress notification under the fixed id NOTIFICATION_ID. The constructor
 * prepares a builder at 0 of 100, show() posts it, and each updateProgress call reposts that same
 * builder with the new value, which replaces the earlier notification because the id is unchanged.
 */
package com.talreria.bobo.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.NotificationCompat;

import com.talreria.bobo.R;

/**
 * APK下载进度通知，通知id为1234；通知使用应用自己的图标
 */
public class DownloadNotifier {
    public static final int NOTIFICATION_ID = 1234;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    public DownloadNotifier(Context context, String iconUrl) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle("正在下载")
                .setProgress(100, 0, false);
    }

    public void show() {
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void updateProgress(int percent) {
        // The maximum is 100, so a percent of 45 draws the bar 45% full and sets the text to
        // "45%".
        builder.setProgress(100, percent, false).setContentText(percent + "%");
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Exposes the manager so callers can act on NOTIFICATION_ID themselves, for example to cancel
     * it.
     */
    public NotificationManager getNotificationManager() {
        return notificationManager;
    }
}
