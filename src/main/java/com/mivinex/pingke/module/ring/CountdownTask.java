package com.mivinex.pingke.module.ring;

import java.util.TimerTask;

/** Each second of the code countdown: the button counts down, then is reset. */
class CountdownTask extends TimerTask {

	private final RingActivity activity;

	CountdownTask(RingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.countdownSeconds > 0) {
					if (activity.sendCodeButton != null) {
						activity.sendCodeButton.setText(activity.countdownSeconds + "秒");
					}
					activity.countdownSeconds--;
				} else {
					activity.stopCountdown();
					activity.resetRunnable.run();
				}
			}
		});
	}
}
