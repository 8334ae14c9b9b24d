/*
 * Shows each AdItem of the list it is given as one TextView: the ad's name, a newline, then its
 * text. The list is held by reference, so changes made by its owner show after
 * notifyDataSetChanged.
 */
package com.mivinex.pingke.module.integral;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivinex.pingke.model.vo.AdItem;

import java.util.List;

/** The recommended apps: each ad's name and text. */
class TaskNewAdapter extends BaseAdapter {

	private final TaskNewActivity activity;
	private final List<AdItem> items;

	TaskNewAdapter(TaskNewActivity activity, List<AdItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AdItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and its padding and text are set again.
		TextView row = convertView != null ? (TextView) convertView : new TextView(activity);
		row.setPadding(24, 24, 24, 24);
		row.setText(getItem(position).getAdInfo().getAdName() + "\n" + getItem(position).getAdInfo().getAdText());
		return row;
	}
}
