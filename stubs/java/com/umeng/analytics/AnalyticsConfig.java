// Stand-in for the Umeng analytics SDK (com.umeng.analytics), written for this project.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    /** The manifest's <meta-data android:name="UMENG_CHANNEL">, or null. */
    public static String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String channel;

    /** The channel that the app sets in code; it goes before the manifest's. */
    public static void setChannel(String channel) {
        AnalyticsConfig.channel = channel;
    }
}
