/*
 * Turns the server's answer into one code for FreeThemeActivity.handleExchangeResult: the body's
 * code, or -1 when the request failed.
 */
package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.model.vo.StyleDetail;

/** The server's answer to buying a theme with points: 60002 is bought (status 1), else refused. */
public class FreeBuyCallback extends RequestCallback {

	private final FreeThemeActivity activity;
	private final StyleDetail detail;

	public FreeBuyCallback(FreeThemeActivity activity, int position, StyleDetail detail) {
		this.activity = activity;
		this.detail = detail;
	}

	@Override
	public void onSuccess(String body) {
		// Only 60002 changes the stored status, but every code, 60002 included, is passed on for
		// the page to report.
		int code = ThemeManager.codeOf(body);
		if (code == 60002) {
			activity.styleManager.updateStatus(detail.serverId, 1);
		}
		activity.handleExchangeResult(code);
	}

	@Override
	public void onFailure(String error) {
		// -1 marks a request that got no answer at all.
		activity.handleExchangeResult(-1);
	}
}
