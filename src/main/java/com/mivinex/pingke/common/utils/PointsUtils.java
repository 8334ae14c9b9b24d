/*
 * Asks the server for the sign-in info and, on success, stores the reply's points through
 * AppUtils.setPoints.
 */
package com.mivinex.pingke.common.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.common.util.AppUtils;

/** Keeps the user's points as the server gives them. */
public class PointsUtils {

	public static void updatePoints(final Context context) {
		HttpRequestManager.requestSigninInfo(context, new RequestCallback() {
			@Override
			public void onSuccess(String body) {
				// fastjson's getIntValue gives 0 when the reply has no points field, so 0 is
				// stored then.
				AppUtils.setPoints(context, JSON.parseObject(body).getIntValue("points"));
			}
		});
	}
}
