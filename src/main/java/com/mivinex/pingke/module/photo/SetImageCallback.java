/*
 * Handles the server's answer to setting a picture as the caller picture. The loading dialog
 * closes on both paths. A non-zero code shows msg. A code of 0 hands the picture's URL to
 * downloadAndSave, with caller_photo.jpg in the app's files folder as the target.
 */
package com.mivinex.pingke.module.photo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.model.vo.DownloadInfo;

import java.io.File;

/** The server made the picture the caller picture: it is fetched into the app's caller picture file. */
class SetImageCallback extends RequestCallback {

	private final PhotoDetailsActivity activity;
	private final long picId;
	private final String url;

	SetImageCallback(PhotoDetailsActivity activity, long picId, String url) {
		this.activity = activity;
		this.picId = picId;
		this.url = url;
	}

	@Override
	public void onSuccess(String body) {
		// It is dismissed before parsing, so a refusal still takes down the loading dialog.
		activity.loadingDialog.dismiss();
		JSONObject answer = JSON.parseObject(body);
		if (answer.getIntValue("code") != 0) {
			activity.showToast(answer.getString("msg"));
			return;
		}
		DownloadInfo picture = new DownloadInfo();
		picture.url = url;
		// The path is the same for every picture: getFilesDir()/caller_photo.jpg on internal
		// storage.
		activity.downloadAndSave(picture, new File(activity.getFilesDir(), "caller_photo.jpg").getPath());
	}

	@Override
	public void onFailure(String error) {
		activity.loadingDialog.dismiss();
		activity.showToast("设置失败，请稍后再试");
	}
}
