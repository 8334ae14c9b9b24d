package com.mivinex.pingke.module.integral;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivinex.pingke.model.vo.AdItem;

import java.util.List;

/** The recommended apps, one row each. */
class TaskNewAdapter extends BaseAdapter {

	private final Context context;
	private final List<AdItem> items;

	TaskNewAdapter(Context context, List<AdItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView row = view instanceof TextView ? (TextView) view : new TextView(context);
		row.setText(String.valueOf(items.get(position).adInfo));
		return row;
	}
}
