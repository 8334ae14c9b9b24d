/*
 * Polls "notice/list" on the calling thread and parses the reply as Notification objects. Each
 * notice that dbHelper.insert accepts is sent to NotificationService.handler, which posts it on
 * the main thread.
 */
package com.mivinex.pingke.service;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.model.vo.Notification;

import java.util.List;

/** Fetches the server's notices (path "notice/list"); each one not stored yet is stored and posted. */
public class NotifyRunnable implements Runnable {

	private final NotificationService service;

	public NotifyRunnable(NotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			List<Notification> notices = JSON.parseArray(HttpRequestManager.get("notice/list"), Notification.class);
			for (Notification notice : notices) {
				if (service.dbHelper.insert(notice)) {
					NotificationService.handler.obtainMessage(0, notice).sendToTarget();
				}
			}
		} catch (Exception e) {
			// Any exception, including a null list from parsing, ends this poll; notices already
			// sent before it stay sent.
			AppLog.error("berry", "notice poll failed: " + e);
		}
	}
}
