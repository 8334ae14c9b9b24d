package com.mivinex.pingke.common.pay.core;

/** The answers of a PaymentSession: 0 is success, any other code a refusal with its message. */
public interface PayListener {
	void onPayResult(int retCode, String retMsg);

	void onCodeResult(int retCode, String retMsg);
}
