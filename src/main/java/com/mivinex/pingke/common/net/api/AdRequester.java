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

	/** The launch list's JSON from the server (blocking); the request time is kept. */
	public String requestLaunchList() throws java.io.IOException {
		splashRequestTime = System.currentTimeMillis();
		return HttpRequestManager.get("launch/list");
	}

	/** The home ads after showId (the new home's pipeline, blocking): adList and the new showId. */
	public com.mivinex.pingke.model.vo.AdResponse requestAds(android.content.Context context, long showId) throws java.io.IOException {
		return JSON.parseObject(HttpRequestManager.get("ad/home?showId=" + showId), com.mivinex.pingke.model.vo.AdResponse.class);
	}

	/** The home ads newer than maxVersion (the old home's pipeline, blocking): advertises and the new maxVersion. */
	public com.mivinex.pingke.model.vo.AdResponse fetchAdvertises(android.content.Context context, long maxVersion) throws java.io.IOException {
		return JSON.parseObject(HttpRequestManager.get("ad/list?maxVersion=" + maxVersion), com.mivinex.pingke.model.vo.AdResponse.class);
	}
}
