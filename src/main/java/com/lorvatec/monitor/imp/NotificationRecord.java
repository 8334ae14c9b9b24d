package com.lorvatec.monitor.imp;

/** One notification event: the notification's id and the event type ("1" = opened). */
public class NotificationRecord {
	public String notificationId;
	public String type;
}
