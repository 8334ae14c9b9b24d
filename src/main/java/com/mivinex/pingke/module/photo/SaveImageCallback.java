/*
 * Handles the server's answer to the paid save. A code other than 0 shows msg and stops there. On
 * 0 the picture is marked purchased in the local database, its URL goes to saveToGallery, and the
 * pager shows its current page again.
 */
package com.mivinex.pingke.module.photo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.db.PictureInfoContract;
import com.mivinex.pingke.model.vo.PictureInfo;

/** The server took the payment for saving: the picture is marked bought and saved; a refusal is told. */
class SaveImageCallback extends RequestCallback {

	private final PhotoDetailsActivity activity;
	private final PictureInfo picture;

	SaveImageCallback(PhotoDetailsActivity activity, PictureInfo picture) {
		this.activity = activity;
		this.picture = picture;
	}

	@Override
	public void onSuccess(String body) {
		JSONObject answer = JSON.parseObject(body);
		// getIntValue returns 0 when code is missing, so an answer with no code takes the success
		// path.
		if (answer.getIntValue("code") != 0) {
			activity.showToast(answer.getString("msg"));
			return;
		}
		new PictureInfoContract(activity).setPurchased(picture.id);
		activity.saveToGallery(picture.url);
		// This passes the page on screen now, which may differ from the page where the save
		// started.
		activity.showPosition(activity.viewPager.getCurrentItem());
	}

	@Override
	public void onFailure(String error) {
		activity.showToast("网络异常，请稍后再试");
	}
}
