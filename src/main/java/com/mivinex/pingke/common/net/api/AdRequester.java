package com.mivinex.pingke.common.net.api;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.model.vo.LazyInfo;

import java.util.ArrayList;

/** The app's ad requests; the time of the last launch-ad request is what the notice poll reads. */
public class AdRequester {

	private static final AdRequester instance = new AdRequester();

	private long splashRequestTime;

	public static AdRequester getInstance() {
		return instance;
	}

	/** When the launch ads were last requested (ms); 0 before the first request. */
	public long getSplashRequestTime() {
		return splashRequestTime;
	}

	/** The lazy packs from the server (blocking); null when the request fails. */
	public ArrayList<LazyInfo> getLazyList() {
		try {
			return new ArrayList<LazyInfo>(JSON.parseArray(HttpRequestManager.get("lazy/list"), LazyInfo.class));
		} catch (Exception e) {
			return null;
		}
	}
}
