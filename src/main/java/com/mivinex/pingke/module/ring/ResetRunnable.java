/*
 * Runs when CountdownTask reaches zero, after stopCountdown, and puts back the button's label.
 */
package com.mivinex.pingke.module.ring;

import com.talreria.bobo.R;

/** Makes the code button usable again. */
class ResetRunnable implements Runnable {

	private final RingActivity activity;

	ResetRunnable(RingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// When the button is missing, nothing changes.
		if (activity.sendCodeButton != null) {
			activity.sendCodeButton.setText(R.string.reg_phone_captcha_btn);
			activity.sendCodeButton.setEnabled(true);
		}
	}
}
