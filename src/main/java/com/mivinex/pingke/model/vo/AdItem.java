package com.mivinex.pingke.model.vo;

import com.android.message.info.AdInfo;

/** One recommended app of the ad SDK's offer list. */
public class AdItem {

	private AdInfo adInfo;

	public AdInfo getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
	}
}
