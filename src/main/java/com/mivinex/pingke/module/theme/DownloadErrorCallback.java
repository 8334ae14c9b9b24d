package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.model.vo.StyleDetail;

/** The theme was refused (a coin theme: billing, never paid) or the server was not reached. */
public class DownloadErrorCallback implements Runnable {

	private final ThemeDetailActivity activity;

	public DownloadErrorCallback(ThemeDetailActivity activity, StyleDetail detail) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(activity.msgFailed);
	}
}
