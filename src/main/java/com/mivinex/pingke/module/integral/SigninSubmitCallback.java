package com.mivinex.pingke.module.integral;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.net.http.RequestCallback;

/** The server's answer to a sign-in: its message in the result dialog, then the grid and points again. */
class SigninSubmitCallback extends RequestCallback {

	private final SigninActivity activity;

	SigninSubmitCallback(SigninActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		JSONObject answer = JSON.parseObject(body);
		activity.showResultDialog(answer.getString("msg"));
		if (answer.getIntValue("code") == 0) {
			HttpRequestManager.requestSigninInfo(activity, new SigninLoadCallback(activity));
		}
	}

	@Override
	public void onFailure(String error) {
		activity.showResultDialog("签到失败，请稍后重试");
	}
}
