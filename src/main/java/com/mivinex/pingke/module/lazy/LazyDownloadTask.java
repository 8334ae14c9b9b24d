/*
 * Captures a download description when it is built and, on run, passes it to LazyDownloader,
 * tagged with the activity's simpleName.
 */
package com.mivinex.pingke.module.lazy;

import com.mivinex.pingke.model.vo.LazyInfo;

/** Hands the selected pack's zip to DownloadTaskService, reported under the lazy screen's name. */
public class LazyDownloadTask implements Runnable {

	private final EntrustActivity activity;
	private final LazyInfo info = new LazyInfo();

	public LazyDownloadTask(EntrustActivity activity, long lazyId, String url, String md5, long size) {
		this.activity = activity;
		LazyInfo selected = activity.lazyLoader.getSelected();
		info.lazyId = lazyId;
		info.themeUrl = url;
		info.themeMd5 = md5;
		info.themeSize = size;
		// themeId comes from the selection as it stands at construction, not when the task runs;
		// with nothing selected it stays null.
		info.themeId = selected != null ? selected.themeId : null;
	}

	@Override
	public void run() {
		activity.lazyLoader.download(info, activity.simpleName);
	}
}
