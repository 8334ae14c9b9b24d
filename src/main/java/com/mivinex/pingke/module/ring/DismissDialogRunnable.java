/*
 * Forwards to RingActivity.dismissDialog, so the close can be passed around and run as a Runnable.
 */
package com.mivinex.pingke.module.ring;

/** Closes the ring page's dialog. */
class DismissDialogRunnable implements Runnable {

	private final RingActivity activity;

	DismissDialogRunnable(RingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissDialog();
	}
}
