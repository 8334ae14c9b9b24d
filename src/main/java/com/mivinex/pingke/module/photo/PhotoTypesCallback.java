/*
 * Handles the answer to the photo-types request. The loading dialog closes on both paths. A body's
 * data array is parsed into PhotoTypeInfo, and only a non-empty list is saved and shown.
 */
package com.mivinex.pingke.module.photo;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;

import java.util.List;

/** The server's photo types: cached and shown; without an answer the cached ones stay. */
class PhotoTypesCallback extends RequestCallback {

	private final PhotoActivity activity;

	PhotoTypesCallback(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		dismissLoading();
		// For example, {"data":[]} gives an empty list, so neither save nor show runs and the
		// cached types stay on screen.
		List<PhotoTypeInfo> types = JSON.parseArray(JSON.parseObject(body).getString("data"), PhotoTypeInfo.class);
		if (types != null && !types.isEmpty()) {
			// The list is saved before it is shown, so the cache holds what the user is looking
			// at.
			activity.savePhotoTypes(types);
			activity.setPhotoTypes(types);
		}
	}

	@Override
	public void onFailure(String error) {
		dismissLoading();
	}

	private void dismissLoading() {
		// Null-checked because the activity's loadingDialog field may be unset.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
	}
}
