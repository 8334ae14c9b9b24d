/*
 * Receives the tier list for VIPActivity. On success it stores the list, shows it and saves it. On
 * failure it closes the progress dialog and shows the error text in a toast.
 */
package com.mivinex.pingke.module.vip;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.model.vo.VipInfo;

/** The three tiers from the server: shown, and their expiries kept. */
public class VipListCallback extends RequestCallback {

	private final VIPActivity activity;

	public VipListCallback(VIPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		// The body is parsed as a JSON array of VipInfo and kept on the activity, and the next two
		// calls read that same list.
		activity.vipList = JSON.parseArray(body, VipInfo.class);
		activity.bindVipList(activity.vipList);
		activity.saveVipExpiry(activity.vipList);
	}

	@Override
	public void onFailure(String error) {
		activity.progressDialog.cancel();
		Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
	}
}
