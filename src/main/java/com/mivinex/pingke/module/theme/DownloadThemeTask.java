/*
 * Runs on a timer thread. It checks the finished file and reports progress from the partial file
 * through the page's handler, writing status 2 both to the object and to orderManager.
 */
package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.FileChecksum;
import com.mivinex.pingke.model.vo.StyleDetail;

import java.io.File;
import java.util.TimerTask;

/**
 * Waits (polling every half second, at most a minute) for the theme's zip to stand whole in
 * AppConstants.THEME_DIR with its md5; then status 2 (downloaded) and, when asked, applies it.
 */
public class DownloadThemeTask extends TimerTask {

	private final ThemeDetailActivity activity;
	private final StyleDetail detail;
	private final boolean autoApply;

	public DownloadThemeTask(ThemeDetailActivity activity, StyleDetail detail, boolean autoApply) {
		this.activity = activity;
		this.detail = detail;
		this.autoApply = autoApply;
	}

	@Override
	public void run() {
		// The file name comes from the zip URL; the partial file sits beside it with a .part
		// suffix.
		String path = AppConstants.THEME_DIR + BitmapLoader.getFileNameFromUrl(detail.zipUrl);
		File part = new File(path + ".part");
		// 120 passes, each followed by a 500 ms sleep, make the one-minute limit.
		for (int i = 0; i < 120; i++) {
			if (FileChecksum.verify(path, detail.themeMd5Code)) {
				detail.status = 2;
				activity.orderManager.updateStatus(detail.serverId, 2);
				activity.handler.sendEmptyMessage(activity.msgDownloaded);
				if (autoApply) {
					activity.applyTheme(detail, true);
				}
				return;
			}
			// Skipped when the size is unknown (zero or less), which also avoids dividing by zero.
			if (detail.themeZipSize > 0) {
				// Integer percent: 2,500,000 bytes of a 5,000,000-byte zip gives 50. A missing
				// .part file has length 0, so it reports 0.
				activity.handler.obtainMessage(activity.msgProgress, (int) (part.length() * 100 / detail.themeZipSize), 0).sendToTarget();
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
		// Reached only after all 120 checks fail.
		activity.handler.sendEmptyMessage(activity.msgFailed);
	}
}
