package com.mivinex.pingke.common.net.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.model.vo.RTaskAdDetail;
import com.mivinex.pingke.module.integral.BusyHandle;

/** The offer-wall task requests, sent through HttpRequestManager: the upload of an installed task app, an order's detail. */
public class TaskApi {

	/** Reports that the task app was installed; the handle gets the server's message. */
	public static void uploadTaskApp(String packageName, String tag, final BusyHandle<String> handle) {
		HttpRequestManager.post("task/upload", tag, new RequestCallback() {
			@Override
			public void onSuccess(String body) {
				JSONObject answer = JSON.parseObject(body);
				if (answer.getIntValue("code") == 0) {
					handle.onSuccess(answer.getString("msg"));
				} else {
					handle.onFail(answer.getString("msg"));
				}
			}

			@Override
			public void onFailure(String error) {
				handle.onFail(error);
			}
		}, "packageName", packageName);
	}

	/** The detail of the offer-wall order. */
	public static void getTaskAdDetail(String orderId, String tag, final RequestListener<RTaskAdDetail> listener) {
		HttpRequestManager.post("task/order", tag, new RequestCallback() {
			@Override
			public void onSuccess(String body) {
				JSONObject answer = JSON.parseObject(body);
				int code = answer.getIntValue("code");
				if (code == 0) {
					listener.onRequestSuccessful(code, answer.getString("msg"), new RTaskAdDetail());
				} else {
					listener.onRequestFailed(code, answer.getString("msg"));
				}
			}

			@Override
			public void onFailure(String error) {
				listener.onRequestFailed(-1, error);
			}
		}, "orderId", orderId);
	}
}
