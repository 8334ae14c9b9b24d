package com.mivinex.pingke.module.theme;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.model.vo.StyleDetail;

/**
 * Fetches the page's list from the server (theme/list: new, free or all) into the themes table,
 * then refreshes the grid on the main thread; without the network the stored rows stay.
 */
public class InitTask implements Runnable {

	private final BaseThemeActivity activity;

	public InitTask(BaseThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String type = activity instanceof NewThemeActivity ? "new" : activity instanceof FreeThemeActivity ? "free" : "all";
		if (!(activity instanceof MythemeActivity)) {
			try {
				String body = HttpRequestManager.get("theme/list?type=" + type);
				new ThemeDao(activity).saveList(JSON.parseArray(body, StyleDetail.class),
						"new".equals(type) ? 32 : "free".equals(type) ? 64 : 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.messageHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.hideProgress();
				activity.refresh();
			}
		});
	}
}
