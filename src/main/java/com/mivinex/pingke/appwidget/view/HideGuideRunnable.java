/*
 * Sets DrawerView's guideText to GONE when run, so the text no longer takes up layout space.
 */
package com.mivinex.pingke.appwidget.view;

/** Hides the drawer's guide text. */
class HideGuideRunnable implements Runnable {

	private final DrawerView drawer;

	HideGuideRunnable(DrawerView drawer) {
		this.drawer = drawer;
	}

	@Override
	public void run() {
		drawer.guideText.setVisibility(android.view.View.GONE);
	}
}
