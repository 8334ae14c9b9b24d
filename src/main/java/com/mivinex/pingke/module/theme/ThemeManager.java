package com.mivinex.pingke.module.theme;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.plugin.call.CallPluginHelper;

/**
 * A theme page's themes: buying them from the server (path "theme/buy"; code 60002 is bought),
 * their status in ThemeDao, and applying one through the call plug-in.
 */
public class ThemeManager {

	private final android.content.Context activity;
	private ThemeDao themeDao;

	public ThemeManager(Activity activity) {
		this.activity = activity;
	}

	/** For a screen that may stand alone (parent null): its own context. */
	public ThemeManager(android.content.Context context, Activity parent) {
		this.activity = context;
	}

	public void init() {
		themeDao = new ThemeDao(activity);
	}

	/** The theme in use counts as owned. */
	public void load() {
		String current = AppUtils.getCurrentThemeId(activity);
		if (current.length() > 0) {
			OwnedThemeStore.getInstance().add(current);
		}
	}

	/** Makes the theme, whose zip is in AppConstants.THEME_DIR, the call-show theme; status 3. */
	public void apply(String id, String zipUrl) {
		String path = "default_ios".equals(id) ? zipUrl : AppConstants.THEME_DIR + BitmapLoader.getFileNameFromUrl(zipUrl);
		CallPluginHelper.getInstance(activity).setTheme(id, path);
		AppUtils.saveCurrentStyle(activity, id);
		OwnedThemeStore.getInstance().add(id);
		updateStatus(id, 3);
	}

	public void updateStatus(String id, int status) {
		StyleDetail style = themeDao.findByServerId(id);
		if (style != null) {
			style.status = status;
			themeDao.updateStyle(style);
		}
	}

	/** Buys a points theme: the server takes the points, or refuses when there are too few. */
	public void purchase(StyleDetail detail, RequestCallback callback) {
		HttpRequestManager.post("theme/buy", "theme", callback, "id", detail.serverId, "payType", "integral",
				"user", String.valueOf(AppUtils.getUserId(activity)));
	}

	/** Gets a free theme, or buys one with coins (paid with money: the server refuses). */
	public void purchase(int payType, StyleDetail detail, final Runnable success, final Runnable error) {
		HttpRequestManager.post("theme/buy", "theme", new RequestCallback() {
			public void onSuccess(String body) {
				(codeOf(body) == 60002 ? success : error).run();
			}

			public void onFailure(String message) {
				error.run();
			}
		}, "id", detail.serverId, "payType", String.valueOf(payType),
				"user", String.valueOf(AppUtils.getUserId(activity)));
	}

	/** The signed order of a pay screen's result: billing, so never one (nothing is paid with money). */
	public String handleActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		return null;
	}

	static int codeOf(String body) {
		try {
			return JSON.parseObject(body).getIntValue("code");
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The owned themes as the store knows them again (the theme in use among them). */
	public void reload() {
		load();
	}

	public void release() {
		HttpRequestManager.cancelRequests("theme");
	}

	/** A theme with nothing left to pay: the user's already (status 1-3). */
	public boolean isFree(StyleDetail detail) {
		return detail.status >= 1 && detail.status <= 3;
	}

	/**
	 * Downloads a theme's zip through DownloadTaskService; its end goes to the callback that the
	 * page tag registered on the service's binder.
	 */
	public void useStyle(String tag, StyleDetail detail, int position, int status) {
		updateStatus(detail.serverId, status);
		com.mivinex.pingke.model.vo.BaseDownloadTask task = new com.mivinex.pingke.model.vo.BaseDownloadTask();
		task.id = tag;
		task.url = detail.zipUrl;
		task.md5 = detail.themeMd5Code;
		task.themeId = detail.serverId;
		task.themeType = detail.themeType;
		task.themeSize = detail.themeZipSize;
		task.rId = position;
		activity.startService(new android.content.Intent(activity, com.mivinex.pingke.service.DownloadTaskService.class)
				.putExtra("base_task", task));
	}

	/** Whether the user owns the theme (OwnedThemeStore). */
	public boolean isOwned(String id) {
		return OwnedThemeStore.getInstance().isOwned(id);
	}

	/** Whether the theme is the one in use. */
	public boolean isCurrentTheme(String id) {
		return AppUtils.getCurrentThemeId(activity).equals(id);
	}
}
