package com.mivinex.pingke.common;

import android.content.Context;

import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.AppUtils;

/** Addresses of the server's web pages. */
public class UrlHelper {

	/** The page that tells how to earn gold, for this user. */
	public static String getGainGoldUrl(Context context) {
		return HttpRequestManager.BASE_URL + "page/gold.html?user=" + AppUtils.getUserId(context);
	}
}
