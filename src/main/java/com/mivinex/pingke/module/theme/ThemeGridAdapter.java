/*
 * Posts the theme id and order to "theme/verify" and hands the reply code to the detail page's
 * handleRequestError. Any exception, or a reply codeOf can't parse, ends as -1, so the page gets
 * exactly one call per run.
 */
package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.model.vo.StyleDetail;

/** Has the server verify a pay result (path "theme/verify"); 60002: bought, else it failed. */
public class ThemeGridAdapter implements Runnable {

	private final ThemeDetailActivity activity;
	private final StyleDetail detail;
	private final String verifyInfo;

	public ThemeGridAdapter(ThemeDetailActivity activity, StyleDetail detail, String verifyInfo) {
		this.activity = activity;
		this.detail = detail;
		this.verifyInfo = verifyInfo;
	}

	@Override
	public void run() {
		int code = -1;
		try {
			code = ThemeManager.codeOf(HttpRequestManager.postForm("theme/verify", "id", detail.serverId, "order", verifyInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handleRequestError(code);
	}
}
