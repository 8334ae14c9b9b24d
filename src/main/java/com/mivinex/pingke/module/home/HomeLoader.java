package com.mivinex.pingke.module.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.api.AdRequester;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launch screen's ad, fetched from the server and kept in the "launch" preferences (the list's
 * JSON: delay, img, url, title, text) with its picture in files/launch_ad.img.
 */
public class HomeLoader {

	private final SharedPreferences prefs;
	private final File picture;

	public HomeLoader(Context context) {
		prefs = context.getSharedPreferences("launch", Context.MODE_PRIVATE);
		picture = new File(context.getFilesDir(), "launch_ad.img");
	}

	/** Fetches the launch list (blocking) and stores its JSON under "launch_list", and the ad's picture. */
	public void requestLaunchList() {
		try {
			String list = AdRequester.getInstance().requestLaunchList();
			prefs.edit().putString("launch_list", list).commit();
			String img = JSON.parseObject(list).getString("img");
			if (img == null || img.isEmpty()) {
				picture.delete();
			} else {
				try (InputStream in = new java.net.URL(img).openStream()) {
					BitmapLoader.saveStream(in, picture);
				}
			}
		} catch (IOException | RuntimeException e) {
			AppLog.d("HomeLoader", "launch list: " + e);
		}
	}

	/** Fetches the launch list for the next launch, in the background. */
	public void update() {
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				requestLaunchList();
			}
		});
	}

	/** The stored ad's picture; null when there is none. */
	public Bitmap getLaunchBitmap() {
		return picture.isFile() ? BitmapFactory.decodeFile(picture.getPath()) : null;
	}

	public String getAdUrl() {
		return list().getString("url");
	}

	public String getAdTitle() {
		return list().getString("title");
	}

	public String getAdText() {
		return list().getString("text");
	}

	/** How long the launch screen stays (ms): the list's delay, 3 s without one. */
	public long getLaunchDelay() {
		Long delay = list().getLong("delay");
		return delay == null ? 3000 : delay;
	}

	private JSONObject list() {
		try {
			JSONObject list = JSON.parseObject(prefs.getString("launch_list", null));
			return list == null ? new JSONObject() : list;
		} catch (RuntimeException e) {
			return new JSONObject();
		}
	}
}
