package com.mivinex.pingke.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mivinex.pingke.model.vo.Advertise;
import com.mivinex.pingke.model.vo.Notification;
import com.mivinex.pingke.module.home.HomeAdDetailActivity;
import com.mivinex.pingke.module.more.ShowMessageActivity;
import com.mivinex.pingke.module.theme.ThemeDetailActivity;

/** Opens what a notice, an ad or a message points at. Each page starts in a task of its own. */
public class ActionLauncher {

	/** A tapped pushed notice (from the launch screen); nothing without one. */
	public static void handleNotification(Context context, Notification notification) {
		if (notification != null) {
			openNotification(context, notification);
		}
	}

	/** The notice's page: its picture, text and two buttons. */
	public static void openNotification(Context context, Notification notification) {
		Intent intent = new Intent(context, ShowMessageActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("data", notification);
		start(context, intent);
	}

	/** A message's theme (its data id). */
	public static void launch(Context context, String dataId) {
		openTheme(context, dataId);
	}

	public static void openTheme(Context context, String themeId) {
		Intent intent = new Intent(context, ThemeDetailActivity.class);
		intent.putExtra("styleDetailId", themeId);
		start(context, intent);
	}

	/** The url in the browser (a download link or another site). */
	public static void openUrl(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The url in the app's own web page. */
	public static void openHomeUrl(Context context, String url) {
		Intent intent = new Intent(context, HomeAdDetailActivity.class);
		intent.putExtra("adurl", url);
		start(context, intent);
	}

	/** The ad's app, downloaded through the browser. */
	public static void downloadAdvertise(Context context, Advertise advertise) {
		openUrl(context, advertise.dDownloadUrl);
	}

	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
