/*
 * Blocks on an HTTP get, so it is meant to run off the main thread; the page learns the result
 * only through its handler.
 */
package com.mivinex.pingke.module.theme;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.model.vo.StyleDetail;

/** Fetches the theme from the server (path "theme/detail"), stores it, and has the page show it. */
public class LoadDetailRunnable implements Runnable {

	private final ThemeDetailActivity activity;
	private final String id;

	public LoadDetailRunnable(ThemeDetailActivity activity, String id) {
		this.activity = activity;
		this.id = id;
	}

	@Override
	public void run() {
		try {
			StyleDetail detail = JSON.parseObject(HttpRequestManager.get("theme/detail?id=" + id), StyleDetail.class);
			// Saved before the page's field is set and msgSetup is sent, so the page binds data
			// that is already stored.
			activity.themeDao.save(detail);
			activity.styleDetail = detail;
			activity.handler.sendEmptyMessage(activity.msgSetup);
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(activity.msgFailed);
		}
	}
}
