package com.mivinex.pingke.common.pay.result;

import android.app.Activity;
import android.content.Intent;

import com.mivinex.pingke.common.pay.core.PayListener;

/** Turns the result of a payment screen into a pay result: anything but RESULT_OK is a refusal. */
public class PayResultHandler {

	private final PayListener listener;

	public PayResultHandler(PayListener listener) {
		this.listener = listener;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		listener.onPayResult(resultCode == Activity.RESULT_OK ? 0 : -1, null);
	}
}
