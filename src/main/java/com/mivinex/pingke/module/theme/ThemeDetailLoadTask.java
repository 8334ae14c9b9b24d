package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.FileChecksum;
import com.mivinex.plugin.call.CallPluginHelper;
import com.mivinex.plugin.call.PayCallback;

/**
 * The live preview: the call plug-in shows its call screen with the theme's zip (when it is here)
 * on the main thread; once it shows, the loading dialog goes.
 */
public class ThemeDetailLoadTask implements Runnable, PayCallback {

	private final ThemeVerifyActivity activity;

	public ThemeDetailLoadTask(ThemeVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String path = AppConstants.THEME_DIR + BitmapLoader.getFileNameFromUrl(activity.styleDetail.zipUrl);
		final String themePath = FileChecksum.verify(path, activity.styleDetail.themeMd5Code) ? path : null;
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				CallPluginHelper.getInstance(activity).preview(themePath, null, true, ThemeDetailLoadTask.this);
			}
		});
	}

	@Override
	public void onResult(int code) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}
}
