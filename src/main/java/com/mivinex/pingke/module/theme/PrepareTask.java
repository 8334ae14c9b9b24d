/*
 * The timer calls run on its own thread, so the apply is posted to the activity's message handler
 * and runs there, with the theme's id, its zip URL and false.
 */
package com.mivinex.pingke.module.theme;

import java.util.TimerTask;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A downloaded theme, a moment after it was found ready: applied. */
public class PrepareTask extends TimerTask {

	private final BaseThemeActivity activity;
	private final StyleDetail detail;

	public PrepareTask(BaseThemeActivity activity, StyleDetail detail) {
		this.activity = activity;
		this.detail = detail;
	}

	@Override
	public void run() {
		activity.messageHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.applyStyle(detail.serverId, detail.zipUrl, false);
			}
		});
	}
}
