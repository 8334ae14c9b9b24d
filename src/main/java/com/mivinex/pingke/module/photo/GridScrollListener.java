package com.mivinex.pingke.module.photo;

import com.mivinex.pingke.appwidget.view.ScrollListener;

/** At the grid's end, offers to unlock the next pictures. */
class GridScrollListener implements ScrollListener {

	private final PhotoGridActivity activity;

	GridScrollListener(PhotoGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollToBottom() {
		activity.offerUnlock();
	}
}
