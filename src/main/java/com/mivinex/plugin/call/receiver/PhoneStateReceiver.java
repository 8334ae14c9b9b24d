/*
 * Tracks phone calls from broadcasts and drives CallService. CallPluginState holds the current
 * call: type 0 for outgoing, 1 for incoming, -1 for none, plus the saved numbers. onReceive sends
 * the new-outgoing-call action straight to the service. The phone-state action goes to
 * dealWithCdma, which handles ringing, answer and hangup with number lookup and theme state. The
 * second state action goes to dealWithGsm, which mainly broadcasts the state, keeps the bluetooth
 * flag and sends the end notice. Instance fields carry numbers and the inCall flag from one state
 * change to the next.
 */
package com.mivinex.plugin.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivinex.plugin.call.CallPluginHelper;
import com.mivinex.plugin.call.common.config.CallPluginState;
import com.mivinex.plugin.call.common.log.Logger;
import com.mivinex.plugin.call.common.util.Constants;
import com.mivinex.plugin.call.common.util.PhoneNumberUtil;
import com.mivinex.plugin.call.common.util.RunningAppUtil;
import com.mivinex.plugin.call.module.caller.number.CallerNumberResolver;
import com.mivinex.plugin.call.module.theme.ThemeManager;
import com.mivinex.plugin.call.service.CallService;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Phone State Receiver
 */
public class PhoneStateReceiver extends BroadcastReceiver {

	// Debug Tag
	private static final String TAG = PhoneStateReceiver.class.getName();
	//当前电话号码
	public String phoneNumber;
	//挂断时待通知服务的电话号码
	public String pendingNumber;
	//缓存来电号码
	public String cachedNumber;
	// 记录类型
	private int recordType;
	//记录通话类型
	public int callType;

	/**
	 * Fetched again on every onReceive.
	 */
	private TelephonyManager telephonyManager;
	/**
	 * Set at the start of onReceive; the deal methods use it for CallPluginState and
	 * CallPluginHelper, so it must be set before they run.
	 */
	private Context appContext;

	//标记CDMA获取来电的状态
	private boolean inCall = false;

	/**
	 * Runs "logcat -c" as a separate process. If the process cannot be started, the error is
	 * printed and ignored.
	 */
	private void clearLogcat() {
		try {
			Runtime.getRuntime().exec("logcat -c");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 
	 * 去二次拨号开启CallService服务
	 * 
	 * @param intent
	 * @param context
	 */
	private void handleNewCall(Intent intent, Context context) {
		// Reached from the offhook branch when the top activity matches REDIAL_APP_KEY. It marks
		// the call as outgoing, then either stops CallService when the outgoing switch is 0 or
		// sends it the number.
		String action = intent.getAction();
		//记录为去电
		CallPluginState.getInstance(appContext).setCallType(0);
		//判断开关状态
		if (CallPluginState.getInstance(context).getOutgoingSwitch(1) == 0) {
			context.stopService(new Intent(context, CallService.class));
		} else {
			// Without the number extra, it waits 500 ms and then resolves the number from the top
			// activity through CallerNumberResolver.
			phoneNumber = intent.getStringExtra(Constants.EXTRA_PHONE_NUMBER);
			if (phoneNumber == null) {
				try {
					Thread.sleep(500);
					phoneNumber = CallerNumberResolver.resolveNumber(appContext,
							RunningAppUtil.getTopActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty result resets the call type and both numbers, then returns without
				// starting the service.
				if (TextUtils.isEmpty(phoneNumber)) {
					//号码为空则重置记录
					CallPluginState.getInstance(appContext).setCallType(-1);
					CallPluginState.getInstance(appContext).setOutgoingNumber("");
					CallPluginState.getInstance(appContext).setIncomingNumber("");
					return;
				}
				phoneNumber = PhoneNumberUtil.format(phoneNumber);
			}
			phoneNumber = PhoneNumberUtil.format(phoneNumber);
			try {
				Intent serviceIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString(Constants.KEY_PHONE_NUMBER, phoneNumber);
				bundle.putBoolean(Constants.KEY_IS_INCOMING, false);
				serviceIntent.putExtras(bundle);
				// The service intent keeps the broadcast's own action.
				serviceIntent.setAction(action);
				serviceIntent.setClass(context, CallService.class);
				context.startService(serviceIntent); //启动通话服务
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理CDMA状态信息
	 * @param intent
	 * @param context
	 * @param nCallState
	 */
	public void dealWithCdma(Context context, Intent intent, int nCallState) {
		// Depends on the numbers and the inCall flag left by earlier broadcasts, so the order of
		// ringing, offhook and idle events matters.
		Logger.debug(TAG, "dealWithCDMA nCallState==>" + nCallState);
		switch (nCallState) {
		// Idle sends state 2 and clears the in-call theme state. A saved type of 0 reports the
		// outgoing number. Any other value, with 1 as the default when unset, reports the incoming
		// number.
		case TelephonyManager.CALL_STATE_IDLE:
			//广播值
			CallPluginHelper.getInstance(appContext).sendCallState(2);
			inCall = false;
			//挂断取消皮肤显示
			ThemeManager.getInstance(context).setInCall(false);

			clearLogcat();
			// 获取当前记录的通话类型
			recordType = CallPluginState.getInstance(context).getCallType(1);
			if (recordType == 0) {
				pendingNumber = CallPluginState.getInstance(context).getOutgoingNumber("");
				callType = 0;
			} else {
				pendingNumber = CallPluginState.getInstance(context).getIncomingNumber("");
				callType = 1;
			}

			// 重置通话记录
			CallPluginState.getInstance(context).setCallType(-1);
			CallPluginState.getInstance(context).setOutgoingNumber("");
			CallPluginState.getInstance(context).setIncomingNumber("");
			//挂断时设置为false
			if (CallPluginState.getInstance(context).isMuted(true)) {
				// 表示程序和从静音切换挂断
				SystemClock.sleep(100);
				// When the stored mute flag reads true, it waits 100 ms, clears the flag and
				// unmutes the ring stream.
				CallPluginState.getInstance(context).setMuted(false);
				// 处理cdma手机被程序mute掉后，mute设置被短暂修改造成挂断或者接听后系统声音还是mute的情况出现
				AudioManager audioManager = (AudioManager) context.getSystemService(Constants.SERVICE_AUDIO);
				// 将mute状态恢复
				audioManager.setStreamMute(AudioManager.STREAM_RING, false);
			}

			//有电话通过标识
			if (!TextUtils.isEmpty(pendingNumber)) {
				// 启动服务并传递参数
				try {
					// The end notice carries the number and call type, 0 or 1, with
					// ACTION_CALL_END. It is sent only when a number was saved, so a call with no
					// stored number ends without notifying the service.
					Intent serviceIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString(Constants.KEY_END_NUMBER, pendingNumber);
					bundle.putInt(Constants.KEY_CALL_TYPE, callType);
					serviceIntent.putExtras(bundle);
					serviceIntent.setAction(Constants.ACTION_CALL_END);
					serviceIntent.setClass(context, CallService.class);
					context.startService(serviceIntent);
				} catch (SecurityException e) {
					e.printStackTrace();
				}
				//挂断置false
				inCall = false;
				clearLogcat();
				// Clears all three numbers so the next call starts empty.
				cachedNumber = "";
				pendingNumber = "";
				phoneNumber = "";
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			//广播值
			CallPluginHelper.getInstance(appContext).sendCallState(7);
			// A ring while inCall is already true, such as a second call during an answered one,
			// only sets the theme state and stops.
			if (inCall) {
				ThemeManager.getInstance(context).setInCall(true);
				return;
			}
			String activityName = RunningAppUtil.getTopActivity().toLowerCase();
			// A top activity matching RINGING_SKIP_KEY makes the whole ring event be ignored,
			// leaving the theme state as it was.
			if (activityName.contains(Constants.RINGING_SKIP_KEY)) {
				return;
			}
			//设置状态为处理通话中
			ThemeManager.getInstance(context).setInCall(true);
			// 检查开关配置, 没开则清空环境.
			if (CallPluginState.getInstance(context).getIncomingSwitch(1) == 0) {
				context.stopService(new Intent(context, CallService.class));
			} else {
				//获取号码
				cachedNumber = intent.getStringExtra(Constants.EXTRA_INCOMING_NUMBER);
				// Without the incoming-number extra, it waits 1000 ms if the top package matches
				// LONG_DELAY_DEVICE_KEY, or 500 ms otherwise, then resolves the number.
				if (cachedNumber == null) {
					try {
						if (RunningAppUtil.getTopPackage().toLowerCase()
								.contains(Constants.LONG_DELAY_DEVICE_KEY)) {
							SystemClock.sleep(1000);
						} else {
							SystemClock.sleep(500);
						}
						cachedNumber = CallerNumberResolver.resolveNumber(appContext,
								RunningAppUtil.getTopActivity());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(cachedNumber)) {
						// 号码为空则重置记录
						CallPluginState.getInstance(appContext).setCallType(-1);
						CallPluginState.getInstance(appContext).setOutgoingNumber("");
						CallPluginState.getInstance(appContext).setIncomingNumber("");
						return;
					}
				}
				cachedNumber = PhoneNumberUtil.format(cachedNumber);
				// Type 1 and this number are saved so that the idle branch can later send the end
				// notice with it.
				CallPluginState.getInstance(appContext).setCallType(1);
				CallPluginState.getInstance(appContext).setIncomingNumber(cachedNumber);
				// 以来电状态通知服务
				try {
					Intent serviceIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString(Constants.KEY_PHONE_NUMBER, cachedNumber);
					bundle.putBoolean(Constants.KEY_IS_INCOMING, true);
					serviceIntent.putExtras(bundle);
					serviceIntent.setClass(context, CallService.class);
					context.startService(serviceIntent);
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			//广播值
			//电话接通
			CallPluginHelper.getInstance(appContext).sendCallState(3);
			// The redial check runs before the inCall check, so handleNewCall runs even during a
			// call, and inCall is not set on this path.
			if (RunningAppUtil.getTopActivity().contains(Constants.REDIAL_APP_KEY)) {
				handleNewCall(intent, context);
				return;
			}

			// A repeated offhook while a call is active only refreshes the theme state.
			if (inCall) {
				//设置状态为处理通话中
				ThemeManager.getInstance(context).setInCall(true);
				return;
			}
			// 读取记录的通话类型
			callType = CallPluginState.getInstance(appContext)
					.getCallType(0);
			// getCallType defaults to 0 here, so an unset type counts as outgoing; an incoming
			// answer skips this block and only sets inCall.
			if (PhoneNumberUtil.isOutgoingDetectionEnabled() && callType == 0) { // 去电
				// 检查开关配置, 没开则清空环境.
				if (CallPluginState.getInstance(context).getOutgoingSwitch(1) == 0) {
					context.stopService(new Intent(context, CallService.class));
					return;
				}
				// 获取去电号码
				phoneNumber = intent.getStringExtra(Constants.EXTRA_PHONE_NUMBER);

				// When this app is on top, the number saved by onReceive's new-call branch
				// replaces the intent extra.
				if (RunningAppUtil.getTopActivity().toLowerCase()
						.contains(Constants.SELF_APP_KEY)
						|| RunningAppUtil.getTopActivity().toLowerCase()
								.contains(Constants.SELF_APP_ALT_KEY)) {
					phoneNumber = CallPluginState.getInstance(context).getOutgoingNumber(null);
				}
				if (phoneNumber == null) {
					// If the number is still null, it waits one second and resolves it; an empty
					// result returns before inCall is set.
					SystemClock.sleep(1000);
					phoneNumber = CallerNumberResolver.resolveNumber(appContext,
							RunningAppUtil.getTopActivity());
				}
				// 号码为空则不处理
				if (TextUtils.isEmpty(phoneNumber))
					return;
				phoneNumber = PhoneNumberUtil.format(phoneNumber);
				try {
					Intent serviceIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString(Constants.KEY_PHONE_NUMBER, phoneNumber.trim());
					bundle.putBoolean(Constants.KEY_IS_INCOMING, false);
					serviceIntent.putExtras(bundle);
					serviceIntent.setClass(context, CallService.class);
					context.startService(serviceIntent);
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
			// Reached by incoming answers and by outgoing calls once the service has started; the
			// early returns above leave inCall unchanged.
			inCall = true;
			break;
		default:
			break;
		}
	}

	/**
	 * 处理GSM状态信息
	 * @param intent
	 * @param context
	 * @param nCallState
	 */
	public void dealWithGsm(Context context, Intent intent, int nCallState) {
		// Compared with dealWithCdma, ringing here only broadcasts 7, with no number lookup or
		// theme activation. The idle branch has no mute restore and also resets the bluetooth
		// state to -1.
		Logger.info(TAG, "dealWithGSM nCallState==>" + nCallState);
		switch (nCallState) {
		case TelephonyManager.CALL_STATE_IDLE:
			//电话不在通话中
			CallPluginHelper.getInstance(appContext).sendCallState(2);
			//挂断取消通话中状态
			ThemeManager.getInstance(context).setInCall(false);
			// 获取当前记录的通话类型
			recordType = CallPluginState.getInstance(appContext).getCallType(1);
			if (recordType == 0) {
				pendingNumber = CallPluginState.getInstance(appContext).getOutgoingNumber("");
				callType = 0;
			} else {
				pendingNumber = CallPluginState.getInstance(appContext).getIncomingNumber("");
				callType = 1;
			}

			// 重置通话记录
			CallPluginState.getInstance(appContext).setCallType(-1);
			CallPluginState.getInstance(appContext).setOutgoingNumber("");
			CallPluginState.getInstance(appContext).setIncomingNumber("");

			//恢复蓝牙模式
			CallPluginState.getInstance(appContext).setBluetoothState(-1);
			//通知服务, 挂断状态. 有电话通话才需要通知
			if (!TextUtils.isEmpty(pendingNumber)) {
				// 启动服务并传递参数
				try {
					Intent serviceIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString(Constants.KEY_END_NUMBER, pendingNumber);
					bundle.putInt(Constants.KEY_CALL_TYPE, callType);
					serviceIntent.putExtras(bundle);
					serviceIntent.setAction(Constants.ACTION_CALL_END);
					serviceIntent.setClass(context, CallService.class);
					context.startService(serviceIntent);
				} catch (SecurityException e) {
					e.printStackTrace();
				}
				//挂断置false
				inCall = false;
				clearLogcat();
				cachedNumber = "";
				pendingNumber = "";
				phoneNumber = "";
			}
			break;

		case TelephonyManager.CALL_STATE_RINGING:
			CallPluginHelper.getInstance(appContext).sendCallState(7);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			//电话接通标识
			CallPluginHelper.getInstance(appContext).sendCallState(3);

			// An outgoing call, read as type 0 with a default of 1 when unset, sets the bluetooth
			// state to 0 when answered.
			recordType = CallPluginState.getInstance(appContext).getCallType(1);
			if (recordType == 0) {
				//去电接通时重置蓝牙模式标记
				CallPluginState.getInstance(appContext).setBluetoothState(0);
			}
			break;
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		appContext = context;
		// When PhoneNumberUtil reports the feature disabled, every broadcast is ignored; only
		// appContext has been set at that point.
		if (PhoneNumberUtil.isDisabled(context)) {
			return;
		}
		String action = intent.getAction();
		telephonyManager = (TelephonyManager) context
				.getSystemService(Constants.SERVICE_TELEPHONY);
		Logger.debug(TAG, "action==>" + action);
		// A new outgoing call sends state 1 before the switch check.
		if (action.equalsIgnoreCase(Constants.ACTION_NEW_OUTGOING_CALL)) { //新呼叫
			//广播值
			CallPluginHelper.getInstance(appContext).sendCallState(1);
			Logger.info(TAG, "onReceive, new outgoing call.");
			// 检查开关配置, 没开则清空环境.
			if (CallPluginState.getInstance(context).getOutgoingSwitch(1) == 0) {
				context.stopService(new Intent(context, CallService.class));
			} else {
				//通知服务, 拨号状态
				//记录为去电
				CallPluginState.getInstance(appContext).setCallType(0);

				// When this app is not on top, the extra number is formatted and sent straight to
				// CallService. When it is, the number is only saved, and dealWithCdma's offhook
				// branch reads it back.
				String packageName = RunningAppUtil.getTopActivity()
						.toLowerCase();

				if (!packageName.contains(Constants.SELF_APP_KEY)
						&& !packageName.contains(Constants.SELF_APP_ALT_KEY)) {
					phoneNumber = intent
							.getStringExtra(Constants.EXTRA_PHONE_NUMBER);
					// 如果有, 这里进行修正.
					phoneNumber = PhoneNumberUtil
							.format(phoneNumber);
					// 启动服务并传递参数
					try {
						Intent serviceIntent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString(Constants.KEY_PHONE_NUMBER, phoneNumber);
						bundle.putBoolean(Constants.KEY_IS_INCOMING, false);
						serviceIntent.putExtras(bundle);
						serviceIntent.setAction(action);
						serviceIntent.setClass(context, CallService.class);
						context.startService(serviceIntent);
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				} else {
					phoneNumber = intent
							.getStringExtra(Constants.EXTRA_PHONE_NUMBER);
					// 保存电话号码
					CallPluginState.getInstance(appContext).setOutgoingNumber(phoneNumber);
				}
			}
		}
		//电话状态改变
		else if (action.equalsIgnoreCase(Constants.ACTION_PHONE_STATE)) {
			// The try also covers dealWithCdma, so an exception thrown while it handles the state
			// is printed and swallowed.
			int nCallState = -1;
			try {
				nCallState = telephonyManager.getCallState();
				dealWithCdma(context, intent, nCallState);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//系统改变电话开启关闭
		else if (action.equalsIgnoreCase(Constants.ACTION_GSM_PHONE_STATE)) {
			int nCallState = -1;
			// Returns when the top activity belongs to this app, so its own state changes are not
			// handled.
			String packageName = RunningAppUtil.getTopActivity()
					.toLowerCase();
			//本应用主动设置电话状态时，不处理
			if (packageName.contains(Constants.SELF_APP_KEY)
					|| packageName.contains(Constants.SELF_APP_ALT_KEY)) {
				return;
			}
			try {
				// Loads REFLECT_CLASS, calls REFLECT_GET_INSTANCE on a plain Object, which
				// succeeds only if that method is static, then calls REFLECT_GET_STATE on the
				// result and parses its string form as an int.
				Object object = new Object();
				Class telephonyManagerClass = Class
						.forName(Constants.REFLECT_CLASS);
				Method getDefault = telephonyManagerClass
						.getDeclaredMethod(Constants.REFLECT_GET_INSTANCE);
				getDefault.setAccessible(true);
				Object defaultManager = getDefault.invoke(object);
				Method getState = telephonyManagerClass.getDeclaredMethod(Constants.REFLECT_GET_STATE);
				Object ps = getState.invoke(defaultManager);
				nCallState = Integer.parseInt(ps.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// If reflection or parsing fails, nCallState stays -1, which matches no case, so
			// dealWithGsm only logs.
			dealWithGsm(context, intent, nCallState);
		}
	}
}
