package com.mivinex.plugin.call.appwidget.view;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** Follows the call for the call screen: the timer runs while the call is off-hook. */
class CallStateListener extends PhoneStateListener {

	private final IosCallShowView view;

	CallStateListener(IosCallShowView view) {
		this.view = view;
	}

	@Override
	public void onCallStateChanged(int state, String number) {
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			view.onCallIncoming();
		} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
			view.onCallOffhook();
			view.startTimer();
		} else {
			view.onCallIdle();
			view.stopTimer();
		}
	}
}
