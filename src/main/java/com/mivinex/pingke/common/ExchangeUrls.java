package com.mivinex.pingke.common;

import android.content.Context;

import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.BitmapLoader;

/** Addresses of the pingke web pages that WebViewActivity and RingActivity open. */
public class ExchangeUrls {

	public static String SOFT_RECOMMEND_URL = "http://api.pingke.example/page/soft.html";
	public static String HELP_URL = "http://file.help.example/help/app_help.html";
	public static String RING_FRIEND_URL = "http://m.ring.example/friend/APP_ID";
	public static String RING_SHOP_URL = "http://m.diyring.cc/friend/YOUR_CHANNEL_ID";

	/** The charge records page of this install's channel. */
	public static String getChargeUrl(Context context) {
		return HttpRequestManager.BASE_URL + "page/charge.html?channel=" + BitmapLoader.getChannel(context);
	}
}
