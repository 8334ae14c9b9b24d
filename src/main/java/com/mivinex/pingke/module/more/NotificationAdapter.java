/*
 * Adapts the notification list to recycled item_notification rows. Each row shows the name and
 * content and a check box mirroring flag, where 1 means checked. Ticking the box edits the
 * Notification object in place, so the selection lives in the list's objects rather than in the
 * views.
 */
package com.mivinex.pingke.module.more;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.mivinex.pingke.model.vo.Notification;

import java.util.List;

/** The stored notices, in list order: name, content and a check box that sets the notice's flag. */
public class NotificationAdapter extends BaseAdapter {

	private final ShowNotificationActivity activity;
	private final List<Notification> notifications;

	public NotificationAdapter(ShowNotificationActivity activity, List<Notification> notifications) {
		this.activity = activity;
		this.notifications = notifications;
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		return notifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return notifications.get(position).aId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so every field below is rewritten for the current position.
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_notification, parent, false);
		final Notification notification = notifications.get(position);
		((TextView) view.findViewById(R.id.notify_name)).setText(notification.aName);
		((TextView) view.findViewById(R.id.notify_content)).setText(notification.aContent);
		CheckBox check = (CheckBox) view.findViewById(R.id.notify_check);
		// The old listener is removed before setChecked; otherwise a recycled row's listener would
		// write this row's state into the notification it was previously bound to.
		check.setOnCheckedChangeListener(null);
		check.setChecked(notification.flag == 1);
		// A fresh listener on each bind captures the current notification through the final local.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				notification.flag = checked ? 1 : 0;
			}
		});
		return view;
	}
}
