/*
 * Wraps FreeThemeActivity.refresh as a Runnable for code that takes a task rather than a call.
 */
package com.mivinex.pingke.module.theme;

/** Refreshes the points themes' grid. */
public class RefreshRunnable implements Runnable {

	private final FreeThemeActivity activity;

	public RefreshRunnable(FreeThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refresh();
	}
}
