package com.mivinex.pingke.appwidget.view;

/** Grows the wedge by angleStep every 16 ms until it closes the circle. */
class FanSpinThread extends Thread {

	private final FanShapedAnimtion view;

	FanSpinThread(FanShapedAnimtion view) {
		this.view = view;
	}

	@Override
	public void run() {
		for (int i = 0; i < view.frameCount; i++) {
			view.sweepAngle = Math.min(360, view.sweepAngle + view.angleStep);
			view.frameHandler.sendEmptyMessage(1);
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return;
			}
		}
		view.frameHandler.sendEmptyMessage(2);
	}
}
