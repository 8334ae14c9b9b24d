/*
 * Holds the lazy screen's selected pack and a downloading flag. It copies a LazyInfo into a
 * BaseDownloadTask and starts DownloadTaskService with it under the extra base_task. It also keeps
 * a one-shot guide flag in the app_config preferences. ItemClickListener writes the selection
 * field directly, and LazyDownloadTask reads it.
 */
package com.mivinex.pingke.module.lazy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mivinex.pingke.model.vo.LazyInfo;
import com.mivinex.pingke.service.DownloadTaskService;

/** The lazy screen's pack: the one selected, its download through DownloadTaskService, the first-run guide. */
public class LazyDownloader {

	private final EntrustActivity activity;
	LazyInfo selected;
	boolean downloading;

	public LazyDownloader(EntrustActivity activity) {
		this.activity = activity;
	}

	/** Downloads the pack lazyId's zip at url, reported under key. */
	public void download(long lazyId, String key, String url) {
		LazyInfo info = new LazyInfo();
		info.lazyId = lazyId;
		info.themeUrl = url;
		// The short form leaves md5, size and themeId at LazyInfo's defaults.
		download(info, key);
	}

	void download(LazyInfo info, String key) {
		com.mivinex.pingke.model.vo.BaseDownloadTask task = new com.mivinex.pingke.model.vo.BaseDownloadTask();
		task.id = key;
		task.url = info.themeUrl;
		task.md5 = info.themeMd5;
		task.themeSize = info.themeSize;
		task.themeId = info.themeId;
		downloading = true;
		activity.startService(new Intent(activity, DownloadTaskService.class).putExtra("base_task", task));
	}

	public LazyInfo getSelected() {
		return selected;
	}

	/** True the first time only. */
	public boolean shouldShowGuide() {
		SharedPreferences prefs = activity.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		boolean first = prefs.getBoolean("lazy_guide", true);
		// The flag is written false on every call, so only the first call can answer true.
		prefs.edit().putBoolean("lazy_guide", false).commit();
		return first;
	}

	public boolean isDownloading() {
		return downloading;
	}
}
