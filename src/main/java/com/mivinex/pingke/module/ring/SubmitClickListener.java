/*
 * Checks that a code was typed, then closes the dialog through the activity's dismissRunnable; the
 * typed code is not read beyond that check.
 */
package com.mivinex.pingke.module.ring;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talreria.bobo.R;

/** "Submit": with a code entered the dialog closes. */
class SubmitClickListener implements View.OnClickListener {

	private final RingActivity activity;

	SubmitClickListener(RingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Input of only whitespace counts as empty and shows the hint toast.
		if (TextUtils.isEmpty(activity.codeInput.getText().toString().trim())) {
			Toast.makeText(activity, R.string.reg_captcha_hint, Toast.LENGTH_LONG).show();
			return;
		}
		activity.dismissRunnable.run();
	}
}
