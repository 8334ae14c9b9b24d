package com.mivinex.pingke.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mivinex.pingke.common.AppConstants;

public class BitmapLoader {

	/** The UMENG_CHANNEL meta-data of the manifest's application entry; null when it has none. */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The part of url after its last '/'. */
	public static String getFileNameFromUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** dp to pixels at the screen's density, rounded. */
	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Where the app of task id is downloaded. */
	public static String getLocalPath(long id) {
		return AppConstants.DOWNLOAD_PATH + id + ".apk";
	}
}
