/*
 * Handles the box list reply. The body's data field, a JSON array of arrays, becomes groups of
 * BoxItem. The scroll view is made visible before BoxActivity binds them.
 */
package com.mivinex.pingke.module.home;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.model.vo.BoxItem;

import java.util.List;

/** The box list: its groups fill the page; without an answer the progress ends and nothing shows. */
class BoxListCallback extends RequestCallback {

	private final BoxActivity activity;

	BoxListCallback(BoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		// Dismissed first, so the progress ends on every success path, including the early return.
		activity.dismissProgressDialog();
		JSONObject json = JSON.parseObject(body);
		// A nonzero code or a missing data field leaves the scroll view hidden.
		if (json.getIntValue("code") != 0 || json.getString("data") == null) {
			AppLog.d("BoxActivity", "no box items: " + body);
			return;
		}
		// The TypeReference keeps the nested generic type, so each inner list holds BoxItem rather
		// than JSONObject; for example, [[a,b],[c]] gives two groups.
		List<List<BoxItem>> groups = JSON.parseObject(json.getString("data"), new TypeReference<List<List<BoxItem>>>() {
		});
		activity.scrollView.setVisibility(View.VISIBLE);
		activity.bindBoxItems(groups);
	}

	@Override
	public void onFailure(String error) {
		AppLog.d("BoxActivity", "box list failed: " + error);
		activity.dismissProgressDialog();
	}
}
