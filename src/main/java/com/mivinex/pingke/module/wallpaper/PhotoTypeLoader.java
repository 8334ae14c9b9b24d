package com.mivinex.pingke.module.wallpaper;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;

import java.util.List;

/** Fetches the photo types from the server and hands them to the screen; without an answer it shows none. */
class PhotoTypeLoader extends Thread {

	private final WallpaperActivity activity;

	PhotoTypeLoader(WallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			final List<PhotoTypeInfo> types = JSON.parseArray(
					JSON.parseObject(HttpRequestManager.get("photo/types")).getString("data"), PhotoTypeInfo.class);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (types != null && !types.isEmpty()) {
						activity.showPhotoTypes(types);
					}
				}
			});
		} catch (Exception e) {
			AppLog.d("WallpaperActivity", "photo types failed: " + e);
		}
	}
}
