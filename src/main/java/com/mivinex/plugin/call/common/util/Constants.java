package com.mivinex.plugin.call.common.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/** The call plug-in's actions, extras and keys. */
public class Constants {

	/** System broadcasts the plug-in listens to, and their extras. */
	public static final String ACTION_NEW_OUTGOING_CALL = Intent.ACTION_NEW_OUTGOING_CALL;
	public static final String ACTION_PHONE_STATE = TelephonyManager.ACTION_PHONE_STATE_CHANGED;
	public static final String ACTION_GSM_PHONE_STATE = "android.intent.action.PHONE_STATE_2";
	public static final String EXTRA_PHONE_NUMBER = Intent.EXTRA_PHONE_NUMBER;
	public static final String EXTRA_INCOMING_NUMBER = TelephonyManager.EXTRA_INCOMING_NUMBER;
	public static final String SERVICE_TELEPHONY = Context.TELEPHONY_SERVICE;
	public static final String SERVICE_AUDIO = Context.AUDIO_SERVICE;

	/** Extras from PhoneStateReceiver to CallService. */
	public static final String KEY_PHONE_NUMBER = "phone_number";
	public static final String KEY_IS_INCOMING = "is_incoming";
	public static final String KEY_END_NUMBER = "end_number";
	public static final String KEY_CALL_TYPE = "call_type";
	public static final String ACTION_CALL_END = "com.mivinex.plugin.call.CALL_END";
	public static final String ACTION_LOCATION = "com.mivinex.plugin.call.LOCATION";

	/** Parts of top activity or package names (lower case) that the receiver checks. */
	public static final String RINGING_SKIP_KEY = "com.mivinex.plugin.call.skip";
	public static final String LONG_DELAY_DEVICE_KEY = "com.android.incallui";
	public static final String REDIAL_APP_KEY = "com.mivinex.plugin.call.redial";
	public static final String SELF_APP_KEY = "com.talreria.bobo";
	public static final String SELF_APP_ALT_KEY = "com.mivinex.pingke";

	/** The telephony state read by reflection on the GSM action. */
	public static final String REFLECT_CLASS = "android.telephony.TelephonyManager";
	public static final String REFLECT_GET_INSTANCE = "getDefault";
	public static final String REFLECT_GET_STATE = "getCallState";

	public static final String NOTIFICATION_TITLE = "来电秀";
}
