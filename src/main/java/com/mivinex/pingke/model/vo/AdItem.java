package com.mivinex.pingke.model.vo;

import com.android.message.info.AdInfo;

/** A recommended app of the offer SDK, as a list item. */
public class AdItem {

	public AdInfo adInfo;

	public void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
	}
}
