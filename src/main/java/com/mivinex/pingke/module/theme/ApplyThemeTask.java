/*
 * Keeps its own StyleDetail, so it applies the theme captured at construction even if the page's
 * styleDetail changes later; it runs on the Timer's thread.
 */
package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.model.vo.StyleDetail;

import java.util.TimerTask;

/** Applies a theme whose zip is already there. */
public class ApplyThemeTask extends TimerTask {

	private final ThemeDetailActivity activity;
	private final StyleDetail detail;

	public ApplyThemeTask(ThemeDetailActivity activity, StyleDetail detail) {
		this.activity = activity;
		this.detail = detail;
	}

	@Override
	public void run() {
		activity.applyTheme(detail, true);
	}
}
