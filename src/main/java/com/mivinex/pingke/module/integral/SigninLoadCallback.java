/*
 * Handles the sign-in info response. The loading dialog is cancelled first on both success and
 * failure. On success the grid's days and signedDays are replaced and the user's points are stored
 * and shown; on failure a result dialog is opened.
 */
package com.mivinex.pingke.module.integral;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.net.http.RequestCallback;

/** The server's sign-in info: the grid's days and points, the user's points. */
class SigninLoadCallback extends RequestCallback {

	private final SigninActivity activity;

	SigninLoadCallback(SigninActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		activity.loadingDialog.cancel();
		JSONObject info = JSON.parseObject(body);
		// Clearing before addAll makes a reload after signing in replace the days instead of
		// adding a second copy.
		activity.signinAdapter.points.clear();
		activity.signinAdapter.points.addAll(info.getJSONArray("days").toJavaList(Integer.class));
		activity.signinAdapter.signedDays = info.getIntValue("signedDays");
		activity.signinAdapter.notifyDataSetChanged();
		activity.count = info.getIntValue("points");
		activity.countView.setText(String.valueOf(activity.count));
	}

	@Override
	public void onFailure(String error) {
		activity.loadingDialog.cancel();
		activity.showResultDialog("加载失败，请稍后重试");
	}
}
