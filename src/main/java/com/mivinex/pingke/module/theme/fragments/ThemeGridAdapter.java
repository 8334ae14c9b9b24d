/*
 * Builds each grid cell in code and binds it to the StyleDetail at its position in the list. The
 * list is held by reference, so changes the owner makes show after notifyDataSetChanged. A tap on
 * the button goes to the ThemeListListener along with whether the theme counts as owned.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.pingke.model.vo.StyleDetail;

import java.util.List;

/**
 * A theme page's grid: each cell the title and a button, "使用" (use) for a theme the user has
 * (status 1-3) and the price otherwise.
 */
public class ThemeGridAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Shared with the page that owns it; the adapter never copies or changes it.
	 */
	final List<StyleDetail> list;
	ThemeListListener listener;

	public ThemeGridAdapter(Context context, List<StyleDetail> list) {
		this.context = context;
		this.list = list;
	}

	public void setListener(ThemeListListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell, a vertical title plus button, is built only when there is no recycled view;
		// a recycled view keeps its holder in the tag.
		if (convertView == null) {
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			ThemeViewHolder holder = new ThemeViewHolder();
			holder.titleText = new TextView(context);
			holder.statusText = new Button(context);
			// Unfocusable, because a focusable child in a GridView cell stops the grid's item
			// clicks from firing.
			holder.statusText.setFocusable(false);
			cell.addView(holder.titleText);
			cell.addView(holder.statusText);
			cell.setTag(holder);
			convertView = cell;
		}
		ThemeViewHolder holder = (ThemeViewHolder) convertView.getTag();
		final StyleDetail detail = list.get(position);
		// && binds tighter than ||, so owned means status 1 to 3, or the server id default_ios
		// whatever its status; status 4, for example, is not owned.
		final boolean owned = detail.status >= 1 && detail.status <= 3 || "default_ios".equals(detail.serverId);
		holder.titleText.setText(detail.title);
		// Label order: owned shows 使用; otherwise themeType 2 shows integral points, then a
		// positive price shows coins, and anything else shows 免费. For example, status 0, themeType
		// 1 and price 0 gives 免费.
		holder.statusText.setText(owned ? "使用" : detail.themeType == 2 ? detail.integral + "积分"
				: detail.price > 0 ? detail.price + "金币" : "免费");
		// A new listener is set on each bind; without it, a recycled cell would act on the theme
		// it showed before.
		holder.statusText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v, detail, owned);
				}
			}
		});
		return convertView;
	}
}
