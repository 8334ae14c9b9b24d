/*
 * Grid adapter for the sign-in screen. points holds each day's reward in order, and signedDays
 * counts how many leading days are signed. SigninLoadCallback fills both fields and then calls
 * notifyDataSetChanged. Each cell is a plain TextView built in code.
 */
package com.mivinex.pingke.module.integral;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The sign-in grid: one cell a day with its points; the days signed in are marked. */
class SigninAdapter extends BaseAdapter {

	private final SigninActivity activity;
	final List<Integer> points = new ArrayList<Integer>();
	int signedDays;

	SigninAdapter(SigninActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Object getItem(int position) {
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is, so gravity, padding, text and colours are all set
		// again on every call.
		TextView cell = convertView != null ? (TextView) convertView : new TextView(activity);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 20, 0, 20);
		// Days count from the start: with signedDays 3, positions 0 to 2 get the signed line, the
		// red background and white text, and position 3 onward stays grey.
		boolean signed = position < signedDays;
		cell.setText("第" + (position + 1) + "天\n+" + points.get(position) + (signed ? "\n已签" : ""));
		cell.setBackgroundColor(signed ? Color.parseColor("#E74D58") : Color.parseColor("#EEEEEE"));
		cell.setTextColor(signed ? Color.WHITE : Color.DKGRAY);
		return cell;
	}
}
