/*
 * Runs as a foreground service that reacts to start intents: location intents start a background
 * task and may request a fresh fix, call-end intents close the call screen and record the ended
 * number, and any other intent is treated as a call. For a call, handleCall formats the number,
 * pre-downloads a picture, counts incoming calls and stores the call type and number in
 * CallPluginState. It then looks up the contact name, phone info and area, fills the shared
 * callInfoDetail field, and hands it to ThemeManager through showCallInfo, which must run only
 * after handleCall has filled the field.
 */
package com.mivinex.plugin.call.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.mivinex.plugin.call.MainActivity;
import com.mivinex.plugin.call.data.PhoneInfoQuery;
import com.mivinex.plugin.call.data.PhoneNumberResolver;
import com.mivinex.plugin.call.common.config.CallPluginState;
import com.mivinex.plugin.call.common.log.Logger;
import com.mivinex.plugin.call.common.location.LocationHelper;
import com.mivinex.plugin.call.common.statistics.LogTypeE;
import com.mivinex.plugin.call.common.statistics.StatisticsHelper;
import com.mivinex.plugin.call.common.util.AreaUtils;
import com.mivinex.plugin.call.common.util.Constants;
import com.mivinex.plugin.call.common.util.LocationUtils;
import com.mivinex.plugin.call.common.util.PhoneNumberUtil;
import com.mivinex.plugin.call.common.util.PictureStore;
import com.mivinex.plugin.call.common.util.TaskExecutor;
import com.mivinex.plugin.call.model.vo.CallInfoDetail;
import com.mivinex.plugin.call.model.vo.PhoneInfo;
import com.mivinex.plugin.call.module.theme.ThemeManager;

public class CallService extends Service {
	static final String TAG = CallService.class.getName();

	/**
	 * Replaced with a new object by each call that gets past handleCall's early checks, and read
	 * by showCallInfo and whatever ThemeManager does with it.
	 */
	CallInfoDetail callInfoDetail;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind, so the service is driven only through start
		// intents.
		return null;
	}

	/**
	 * Called by the system when the service is first created. Do not call this
	 * method directly.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The notification's tap intent opens MainActivity in a new task, and startForeground
		// keeps the service in the foreground for its whole life.
		Notification notification = new Notification();
		Context context = getApplicationContext();
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating this
		// one.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(context, Constants.NOTIFICATION_TITLE,
				Constants.NOTIFICATION_TITLE, contentIntent);
		// The notification's hashCode serves as its id; stopForeground(true) in onDestroy removes
		// it again.
		startForeground(notification.hashCode(), notification);
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.debug(TAG, "CallService onStart");
		// A null intent is ignored. ACTION_LOCATION goes to location handling, ACTION_CALL_END
		// closes the call screen; any other action, or none, is treated as a call.
		if (intent != null) {
			String action = intent.getAction();
			Logger.debug(TAG, "action==>" + action);

			// The isEmpty check keeps a null action from reaching equals; the next branch is
			// null-safe because the constant is the receiver.
			if (!TextUtils.isEmpty(action) && action.equals(Constants.ACTION_LOCATION)) {
				handleLocationIntent(intent);

			} else if (Constants.ACTION_CALL_END.equals(action)) {
				// The theme is marked inactive here and set active again at the start of
				// handleCall.
				ThemeManager.getInstance(this).setActive(false);
				StatisticsHelper.record(this, LogTypeE.CALL_EVENT_INFO, intent.getStringExtra(Constants.KEY_END_NUMBER));
			} else {
				handleCall(intent);
			}
		}
	}

	/**
	 * Returns without showing anything when extras are missing, the number is empty, the incoming
	 * count reads zero, or no picture was found while quiet mode or unknown-number hiding is on;
	 * the theme is already set active by then.
	 */
	private void handleCall(final Intent intent) {
		ThemeManager.getInstance(this).setActive(true);

		Bundle bundle = intent.getExtras();
		Logger.debug(TAG, "bundle==>" + bundle);

		if (null != bundle) {
			String incomingNumber = bundle
					.getString(Constants.KEY_PHONE_NUMBER);
			final boolean isIncomingCall = bundle
					.getBoolean(Constants.KEY_IS_INCOMING);

			// Nothing is stored or shown for an empty or missing number.
			if (TextUtils.isEmpty(incomingNumber))
				return;

			// 处理通话来电和去电
			incomingNumber = PhoneNumberUtil.formatNumber(this, incomingNumber);

			// 预下载明星图
			preDownload(incomingNumber);

			// 来电处理
			if (isIncomingCall) {
				// Incoming calls bump the stored count before it is read back below; outgoing
				// calls skip counting.
				ensureCallCount();

				if (CallPluginState.getInstance(this).getCallCount() == 0) {
					return;
				}
			}

			// A failure while storing the call type or number is printed and ignored so the
			// display still goes ahead.
			try {
				// 设置当前通话类型：1 来电，0 去电
				if (isIncomingCall) {
					CallPluginState.getInstance(this).setCallType(1);
				} else {
					CallPluginState.getInstance(this).setCallType(0);
				}
				// 设置通话号码
				CallPluginState.getInstance(this).setPhoneNumber(incomingNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 获取电话号码的联系人名称
			String contactName = null;
			try {
				// The lookup uses the raw extra rather than the formatted number; if it throws,
				// contactName stays null.
				contactName = PhoneNumberResolver.getContactName(
						this, bundle.getString(Constants.KEY_PHONE_NUMBER));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Fallback area text, kept if getArea throws.
			String phoneAddress = "未知地区";

			// 数据查询缓存
			callInfoDetail = new CallInfoDetail();
			PhoneInfoQuery pq = new PhoneInfoQuery(this);
			PhoneInfo phoneInfo = pq.query(incomingNumber, false);
			Logger.debug(TAG, "phoneInfo==>" + phoneInfo);

			// A match counts only with a non-empty imagePath; label and description are copied
			// only when non-empty, so any values CallInfoDetail already holds stay otherwise.
			if (phoneInfo != null && !TextUtils.isEmpty(phoneInfo.imagePath)) {
				callInfoDetail.imagePath = phoneInfo.imagePath;
				callInfoDetail.packageName = phoneInfo.packageName;
				callInfoDetail.type = phoneInfo.type;

				if (!TextUtils.isEmpty(phoneInfo.label)) {
					callInfoDetail.label = phoneInfo.label;
				}
				if (!TextUtils.isEmpty(phoneInfo.description)) {
					callInfoDetail.description = phoneInfo.description;
				}
			} else {
				// With no picture, the call is shown only when neither quiet mode nor
				// unknown-number hiding is on, using an empty package name and type "0".
				if (Logger.quietMode || CallPluginState.getInstance(this).isUnknownHidden())
					return;
				callInfoDetail.packageName = "";
				callInfoDetail.type = "0";
			}

			Logger.debug(TAG, "phoneInfoDetail.imagePath==>" + callInfoDetail.imagePath);

			// 获取电话号码归属地
			try {
				phoneAddress = AreaUtils.getInstance(this).getArea(
						incomingNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
			callInfoDetail.contactName = contactName;
			// The stored number is the raw extra, while the state, phone-info and area lookups
			// used the formatted one.
			callInfoDetail.number = bundle
					.getString(Constants.KEY_PHONE_NUMBER);
			// In demo mode the package name is overwritten with this app's own, whatever the
			// lookup returned.
			if (Logger.demoMode) {
				callInfoDetail.packageName = getPackageName();
			}
			callInfoDetail.area = phoneAddress;
			callInfoDetail.isIncoming = isIncomingCall;

			// 显示电话号码信息
			showCallInfo();
		}
	}

	private void preDownload(String incomingNumber) {
		Logger.info(TAG, "start pre download");

		PictureStore.getInstance().preDownload(this, incomingNumber);
	}

	/**
	 * Examples: a stored count of 4 is saved as 5; a stored count of -3 is clamped to 0 and saved
	 * as 1.
	 */
	private void ensureCallCount() {
		int callCount = CallPluginState.getInstance(this).getCallCount();

		// Counts this incoming call; a stored count below zero starts again from zero.
		syncCallCount(Math.max(callCount, 0) + 1);
	}

	private void handleLocationIntent(final Intent intent) {
		// The task runs on TaskExecutor while requestLocation continues on the calling thread.
		TaskExecutor.getInstance().execute(new LocationTask(this, intent));

		requestLocation();
	}

	private void syncCallCount(int count) {
		CallPluginState.getInstance(this).saveCallCount(count);
	}

	private void showCallInfo() {
		ThemeManager.getInstance(this).show(callInfoDetail,
				new CallInfoCallback(this));
	}

	/**
	 * Any exception from reading state or starting location requests is printed and swallowed;
	 * results arrive through LocationCallback.
	 */
	private void requestLocation() {
		try {
			long lastTime = CallPluginState.getInstance(this).getLastLocationTime();
			String lastLocationName = CallPluginState.getInstance(this).getLocationName();

			// 超过3小时或没有位置信息时重新定位
			if (PhoneNumberUtil.isExpired(lastTime, 10800000L)
					|| TextUtils.isEmpty(lastLocationName)) {
				Logger.info(TAG, "get location start");

				LocationUtils.getInstance(this).requestLocation(
						new LocationCallback(this));

				LocationHelper.getInstance(this).refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
