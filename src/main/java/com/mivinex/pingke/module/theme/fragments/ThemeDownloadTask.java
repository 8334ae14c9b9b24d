/*
 * A TimerTask that, when its timer fires, posts useTheme with the theme's server id and zip URL to
 * the page's handler, so the apply does not run on the timer thread.
 */
package com.mivinex.pingke.module.theme.fragments;

import java.util.TimerTask;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A downloaded theme, a moment after it was found ready: applied. */
public class ThemeDownloadTask extends TimerTask {

	private final BaseThemeFragment fragment;
	private final StyleDetail detail;

	public ThemeDownloadTask(BaseThemeFragment fragment, StyleDetail detail) {
		this.fragment = fragment;
		this.detail = detail;
	}

	@Override
	public void run() {
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				fragment.useTheme(detail.serverId, detail.zipUrl, false);
			}
		});
	}
}
