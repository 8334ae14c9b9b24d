package com.mivinex.pingke.module.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Sets up the pay manager again each time the VIP tab is shown (the action the tab host sends). */
public class PayInit extends BroadcastReceiver {

	private final VIPActivity activity;
	private final Context context;

	public PayInit(VIPActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public void init(String action) {
		context.registerReceiver(this, new IntentFilter(action));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.payManager.init();
	}
}
