package com.mivinex.pingke.module.more;

import android.os.Handler;
import android.os.Message;

import com.talreria.bobo.R;

/**
 * The list's refresh: what 2 after "select all" (the next tap goes the other way, and the button
 * says so), what 1 after a deletion.
 */
public class NotificationHandler extends Handler {

	private final ShowNotificationActivity activity;

	public NotificationHandler(ShowNotificationActivity activity, ShowNotificationActivity context) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			activity.allSelected = !activity.allSelected;
			activity.selectAllButton.setText(activity.allSelected ? R.string.notify_select_none : R.string.notify_select_all);
		}
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
