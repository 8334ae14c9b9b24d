package com.mivinex.pingke.module.vip;

import android.widget.Toast;

/** A tier not paid: the reason is shown, the tier stays as it was. */
public class PurchaseErrorCallback {

	private final VIPActivity activity;

	public PurchaseErrorCallback(VIPActivity activity) {
		this.activity = activity;
	}

	public void onError(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		activity.handler.sendEmptyMessage(1002);
	}
}
