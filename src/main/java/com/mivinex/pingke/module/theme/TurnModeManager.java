package com.mivinex.pingke.module.theme;

import android.content.Context;

import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.service.DownloadCallback;
import com.talreria.bobo.PingKeApp;

/**
 * The theme carousel switch (kept in the "app_config" preferences), and, per theme page, the
 * download callback: a theme zip downloaded is status 2 and is then applied.
 */
public class TurnModeManager implements DownloadCallback {

	private final BaseThemeActivity activity;

	public TurnModeManager(BaseThemeActivity activity) {
		this.activity = activity;
	}

	public static boolean isTurnModeOn() {
		return prefs().getBoolean("turn_mode", false);
	}

	public static void startTurnMode() {
		prefs().edit().putBoolean("turn_mode", true).commit();
	}

	public static void stopTurnMode() {
		prefs().edit().putBoolean("turn_mode", false).commit();
	}

	private static android.content.SharedPreferences prefs() {
		return PingKeApp.getAppContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	@Override
	public void onProgress(String url, int rId, int percent) {
	}

	@Override
	public void onFinished(final String url, int rId, final String localPath, final String themeId, int themeType) {
		activity.messageHandler.post(new Runnable() {
			@Override
			public void run() {
				// The zip goes where applied themes are read from.
				new java.io.File(AppConstants.THEME_DIR).mkdirs();
				new java.io.File(localPath).renameTo(new java.io.File(AppConstants.THEME_DIR + BitmapLoader.getFileNameFromUrl(url)));
				activity.styleManager.updateStatus(themeId, 2);
				activity.applyStyle(themeId, url, false);
			}
		});
	}

	@Override
	public void onCurrentProgress(String url, int rId, int percent) {
	}
}
