package com.mivinex.plugin.call.appwidget.view;

import java.util.TimerTask;

/** Runs every second; 3 s after the last volume key it hides the panel. */
class VolumeHideTask extends TimerTask {

	private final CallVolumeView view;

	VolumeHideTask(CallVolumeView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (CallVolumeView.volumeAdjusting >= 0 && ++CallVolumeView.volumeAdjusting >= 3) {
			CallVolumeView.volumeAdjusting = -1;
			view.handler.sendEmptyMessage(0);
		}
	}
}
