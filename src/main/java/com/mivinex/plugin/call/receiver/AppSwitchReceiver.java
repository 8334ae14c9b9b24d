/*
 * Receives a switch-adjustment broadcast and stores the outgoing and incoming call switches in
 * CallPluginState as 1 or 0. A broadcast naming this app's package applies the requested values.
 * One naming any other package turns both switches off.
 */
package com.mivinex.plugin.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivinex.plugin.call.common.config.CallPluginState;

/**
 * app开关监听器
 * 
 */
public class AppSwitchReceiver extends BroadcastReceiver {

	// 调整开关广播名
	private final static String ACTION_ADJUST_SWITCH = "com.mivinex.action.ADJUST_SWITCH";

	// 包名
	private final static String KEY_PACKAGE_NAME = "packageName";
	// 来电开关
	private final static String KEY_INCOMING_CALL = "incomingCall";
	// 去电开关
	private final static String KEY_OUTGO_CALL = "outgoCall";

	/*
	 * (非 Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(ACTION_ADJUST_SWITCH)) {

			String packageName = intent.getStringExtra(KEY_PACKAGE_NAME);

			// Missing extras default to true, so a broadcast naming this package with no flags
			// turns both switches on.
			boolean incomingCall = intent
					.getBooleanExtra(KEY_INCOMING_CALL, true);
			boolean outgoCall = intent.getBooleanExtra(KEY_OUTGO_CALL, true);

			if (context.getPackageName().equals(packageName))
				applySwitches(context, outgoCall, incomingCall);
			else
				applySwitches(context, false, false);
		}
	}

	/**
	 * 开启关闭开关
	 * 
	 * @param context 上下文对象
	 * @param outgo 去电开关
	 * @param incoming 来电开关
	 */
	private void applySwitches(Context context, boolean outgo, boolean incoming) {
		// On is stored as 1 and off as 0; PhoneStateReceiver treats a stored 0 as switched off.
		CallPluginState.getInstance(context).setOutgoingSwitch((outgo ? 1 : 0));
		CallPluginState.getInstance(context).setIncomingSwitch((incoming ? 1 : 0));
	}

}
