/*
 * Parses the server's notice list, stores each notice through NotificationDao and shows a
 * NoticeDialog for the first notice whose insert returned true. HomeNewActivity is the context for
 * both the DAO and the dialog, so no dialog is built once that screen is finishing.
 */
package com.mivinex.pingke.module.home;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.appwidget.dialog.NoticeDialog;
import com.mivinex.pingke.db.NotificationDao;
import com.mivinex.pingke.model.vo.Notification;

import java.util.List;

/** The notices: each new one is stored, and the first new one is shown. */
class NoticeCallback extends com.mivinex.pingke.common.net.http.RequestCallback {

	private final HomeNewActivity activity;

	NoticeCallback(HomeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		List<Notification> notices = JSON.parseArray(body, Notification.class);
		NotificationDao dao = new NotificationDao(activity);
		Notification first = null;
		for (Notification notice : notices) {
			// The insert result marks a notice as new. Later new notices are still stored but not
			// shown, so each response opens at most one dialog.
			if (dao.insert(notice) && first == null) {
				first = notice;
			}
		}
		if (first != null && !activity.isFinishing()) {
			final NoticeDialog dialog = new NoticeDialog(activity);
			dialog.setTitle(first.aName);
			dialog.setContent(first.aContent);
			dialog.setButtonText(activity.getString(com.talreria.bobo.R.string.certain));
			dialog.setListener(new android.view.View.OnClickListener() {
				public void onClick(android.view.View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
}
