package com.mivinex.pingke.module.photo;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.PictureInfoContract;
import com.mivinex.pingke.model.vo.PictureInfo;

/**
 * The answer to unlocking the next pictures: they are stored and the grid reloads; once the server
 * says they were the last, the type is unlocked for good. A refusal shows the server's message.
 */
class UnlockImagesCallback extends RequestCallback {

	private final PhotoGridActivity activity;

	UnlockImagesCallback(PhotoGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		JSONObject answer = JSON.parseObject(body);
		if (answer.getIntValue("code") != 0) {
			Toast.makeText(activity, answer.getString("msg"), Toast.LENGTH_SHORT).show();
			return;
		}
		new PictureInfoContract(activity).savePictures(activity.photoType.id,
				JSON.parseArray(answer.getString("data"), PictureInfo.class));
		if (answer.getBooleanValue("last")) {
			AppUtils.setPhotoTypeUnlocked(activity, String.valueOf(activity.photoType.id));
		}
		activity.refresh();
		activity.initAdapter();
		activity.addPoints(answer.getLongValue("cost"));
		activity.showUnlockSuccess(answer.getLongValue("balance"));
	}

	@Override
	public void onFailure(String error) {
		Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
