package com.mivinex.pingke.common.pay.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.net.http.RequestCallback;

/**
 * One SMS payment for a good: the server sends a code to the phone, and the code confirms the
 * payment. Answers reach the PayListener on the main thread; no answer counts as code -1.
 */
public class PaymentSession {

	private final String goodsId;

	public PaymentSession(String goodsId) {
		this.goodsId = goodsId;
	}

	public void requestVerifyCode(String phone, final PayListener listener) {
		HttpRequestManager.post("pay/sms/code", goodsId, new Answer(listener, false), "phone", phone, "goods", goodsId);
	}

	public void submitVerifyCode(String phone, String code, PayListener listener) {
		HttpRequestManager.post("pay/sms/submit", goodsId, new Answer(listener, true), "phone", phone, "code", code,
				"goods", goodsId);
	}

	/** Drops the answers not received yet. */
	public void release() {
		HttpRequestManager.cancelRequests(goodsId);
	}

	private static class Answer extends RequestCallback {
		private final PayListener listener;
		private final boolean pay;

		Answer(PayListener listener, boolean pay) {
			this.listener = listener;
			this.pay = pay;
		}

		@Override
		public void onSuccess(String body) {
			JSONObject json = JSON.parseObject(body);
			report(json.getIntValue("code"), json.getString("msg"));
		}

		@Override
		public void onFailure(String error) {
			report(-1, null);
		}

		private void report(int code, String msg) {
			if (pay) {
				listener.onPayResult(code, msg);
			} else {
				listener.onCodeResult(code, msg);
			}
		}
	}
}
