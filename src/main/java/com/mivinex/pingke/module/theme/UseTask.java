package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.model.vo.StyleDetail;

/** The use button, off the main thread's click: goToUse on the main thread. */
public class UseTask implements Runnable {

	private final BaseThemeActivity activity;
	private final StyleDetail detail;
	private final int position;

	public UseTask(BaseThemeActivity activity, StyleDetail detail, int position) {
		this.activity = activity;
		this.detail = detail;
		this.position = position;
	}

	@Override
	public void run() {
		activity.messageHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.goToUse(position, detail);
			}
		});
	}
}
