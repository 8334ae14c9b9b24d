package com.mivinex.pingke.module.theme.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The new theme screen's broadcasts: a category picked on the category screen ("categorychange"
 * {position}) selects it and shows the all page; a list type ("themetypeaction" {selecttype}) shows
 * that page; a pay screen closed ("themepayinit") refreshes the message bar.
 */
public class ThemeStateReceiver extends BroadcastReceiver {

	private final ThemeNewActivity activity;
	private final Context context;

	public ThemeStateReceiver(ThemeNewActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public void registerAction(String action) {
		context.registerReceiver(this, new IntentFilter(action));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("categorychange".equals(intent.getAction())) {
			activity.viewPager.setCurrentItem(2);
			ThemeNewActivity.selectCategory(activity, intent.getIntExtra("position", 0));
		} else if ("themetypeaction".equals(intent.getAction())) {
			activity.viewPager.setCurrentItem(intent.getIntExtra("selecttype", 0));
		} else {
			activity.refreshMsgState();
		}
	}
}
