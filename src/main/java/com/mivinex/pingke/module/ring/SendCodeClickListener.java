/*
 * Checks the phone field. If it is long enough, disables the code button and starts the activity's
 * countdown, which CountdownTask ticks down from 60.
 */
package com.mivinex.pingke.module.ring;

import android.view.View;
import android.widget.Toast;

import com.talreria.bobo.R;

/** "Get code": an 11-digit phone number starts the 60 s countdown. */
class SendCodeClickListener implements View.OnClickListener {

	private final RingActivity activity;

	SendCodeClickListener(RingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneInput.getText().toString().trim();
		// Only the length is checked: any 11 or more characters after trimming pass, digits or
		// not.
		if (phone.length() < 11) {
			Toast.makeText(activity, R.string.reg_phone_invalid, Toast.LENGTH_LONG).show();
			return;
		}
		activity.countdownSeconds = 60;
		// Disabled so more taps cannot restart the countdown; ResetRunnable enables it again at
		// zero.
		activity.sendCodeButton.setEnabled(false);
		activity.startCountdown();
	}
}
