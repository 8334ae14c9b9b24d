/*
 * List adapter that shows the steps of one offer task as numbered plain TextViews. It keeps its
 * own copy of the list it is given, so later changes to the caller's list show only after setItems
 * and a notify.
 */
package com.mivinex.pingke.module.integral;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The steps of an offer's task: text, points, and done (2) or not. */
class StepsAdapter extends BaseAdapter {

	private final Context context;
	private final List<TaskItem> items = new ArrayList<TaskItem>();

	StepsAdapter(Context context, List<TaskItem> items) {
		this.context = context;
		// A null list leaves the adapter empty.
		if (items != null) {
			this.items.addAll(items);
		}
	}

	/**
	 * No notify is made here; the caller must call notifyDataSetChanged for the rows to change.
	 */
	void setItems(List<TaskItem> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TaskItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView != null ? (TextView) convertView : new TextView(context);
		TaskItem item = getItem(position);
		row.setPadding(24, 16, 24, 16);
		// Example: position 0 with text "Open", points 5 and status 2 gives "1. Open  +5积分  ✓".
		// Zero points drops the points part, and any status other than 2 drops the tick.
		row.setText((position + 1) + ". " + item.text + (item.points > 0 ? "  +" + item.points + "积分" : "")
				+ (item.status == 2 ? "  ✓" : ""));
		return row;
	}
}
