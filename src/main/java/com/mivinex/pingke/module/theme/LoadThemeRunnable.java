package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.FileChecksum;
import com.mivinex.plugin.call.CallPluginHelper;

/**
 * The live preview: the call plug-in shows its call screen with the theme's zip (when it is here)
 * on the main thread.
 */
public class LoadThemeRunnable implements Runnable {

	private final ThemeInfoActivity activity;

	public LoadThemeRunnable(ThemeInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String path = AppConstants.THEME_DIR + BitmapLoader.getFileNameFromUrl(activity.styleDetail.zipUrl);
		final String themePath = FileChecksum.verify(path, activity.styleDetail.themeMd5Code) ? path : null;
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				CallPluginHelper.getInstance(activity).preview(themePath, null, true, activity.payCallback);
			}
		});
	}
}
