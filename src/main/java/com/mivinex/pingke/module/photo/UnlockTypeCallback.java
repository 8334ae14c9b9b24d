package com.mivinex.pingke.module.photo;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.db.PictureInfoContract;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;
import com.mivinex.pingke.model.vo.PictureInfo;

/**
 * The answer to opening a photo type: its first pictures are stored and the type marked open; a
 * paid opening shows the balance first, a free one opens the grid at once. A refusal (points
 * short) shows the server's message.
 */
class UnlockTypeCallback extends RequestCallback {

	private final PhotoActivity activity;
	private final PictureInfoContract pictureDB;
	private final PhotoTypeInfo info;
	private final int index;
	private final ProgressDialog loadingDialog;

	UnlockTypeCallback(PhotoActivity activity, PictureInfoContract pictureDB, PhotoTypeInfo info, int index,
			ProgressDialog loadingDialog) {
		this.activity = activity;
		this.pictureDB = pictureDB;
		this.info = info;
		this.index = index;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onSuccess(String body) {
		loadingDialog.dismiss();
		JSONObject answer = JSON.parseObject(body);
		if (answer.getIntValue("code") != 0) {
			Toast.makeText(activity, answer.getString("msg"), Toast.LENGTH_SHORT).show();
			return;
		}
		pictureDB.savePictures(info.id, JSON.parseArray(answer.getString("data"), PictureInfo.class));
		activity.lockPhotoType(index);
		long cost = answer.getLongValue("cost");
		activity.addPoints(cost);
		if (cost > 0) {
			activity.showUnlockSuccess(info, answer.getLongValue("balance"));
		} else {
			activity.openPhotoGrid(info);
		}
	}

	@Override
	public void onFailure(String error) {
		loadingDialog.dismiss();
		Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
