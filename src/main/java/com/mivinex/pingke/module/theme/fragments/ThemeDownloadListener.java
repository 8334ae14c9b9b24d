/*
 * Acts only on finished downloads: it moves the zip into the themes folder, marks the theme as
 * downloaded and applies it.
 */
package com.mivinex.pingke.module.theme.fragments;

import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.service.DownloadCallback;

import java.io.File;

/** A page's downloads: a theme zip downloaded goes to the themes folder, is status 2 and is applied. */
public class ThemeDownloadListener implements DownloadCallback {

	private final BaseThemeFragment fragment;

	public ThemeDownloadListener(BaseThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgress(String url, int rId, int percent) {
	}

	@Override
	public void onFinished(final String url, int rId, final String localPath, final String themeId, int themeType) {
		// Posted to the page's handler so the file move, the status change and useTheme all run on
		// that handler's thread.
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				new File(AppConstants.THEME_DIR).mkdirs();
				// mkdirs makes sure the themes folder exists before the zip is renamed into it
				// under the file name taken from its URL.
				new File(localPath).renameTo(new File(AppConstants.THEME_DIR + BitmapLoader.getFileNameFromUrl(url)));
				// Status 2 is stored before useTheme applies the theme.
				fragment.themeManager.updateStatus(themeId, 2);
				fragment.useTheme(themeId, url, false);
			}
		});
	}

	@Override
	public void onCurrentProgress(String url, int rId, int percent) {
	}
}
