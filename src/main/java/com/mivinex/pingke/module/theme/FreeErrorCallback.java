package com.mivinex.pingke.module.theme;

/** The server refused the theme (coins are billing: never paid). */
public class FreeErrorCallback implements Runnable {

	private final ThemeInfoActivity activity;

	public FreeErrorCallback(ThemeInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1002);
	}
}
