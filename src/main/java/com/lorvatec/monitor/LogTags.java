package com.lorvatec.monitor;

/** Log tags of the monitor SDK's receivers. */
public class LogTags {
	public static String GL_RECEIVER_TAG = "GLReceiver";
	public static String BATTERY_RECEIVER_TAG = "BatteryReceiver";
	public static String NOTIFICATION_RECEIVER_TAG = "NotificationReceiver";
}
