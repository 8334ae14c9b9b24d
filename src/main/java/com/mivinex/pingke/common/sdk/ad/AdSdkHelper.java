package com.mivinex.pingke.common.sdk.ad;

/** A screen's hold on an ad SDK (plain stand-in: the app shows no ads). */
public class AdSdkHelper {

	public void release() {
	}
}
