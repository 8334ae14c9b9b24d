/*
 * Builds each grid cell in code as a vertical layout with a title and a button, keeps both in a
 * ThemeViewHolder tag, and on each bind reads the row into a StyleDetail through ThemeDao. The
 * button's text and its click both follow the owned test, and clicks go to the listener; after
 * destroy clears it, taps do nothing.
 */
package com.mivinex.pingke.module.theme;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.model.vo.StyleDetail;

/**
 * A theme page's grid: each cell shows the title and a button, "使用" (use) for a theme the user
 * has (status 1-3) and the price otherwise; the button goes to the listener's buy or use.
 */
public class ThemeCursorAdapter extends CursorAdapter {

	private final ThemeDao dao;
	CursorAdapterListener listener;

	public ThemeCursorAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
		dao = new ThemeDao(context);
	}

	public void setAdapterListener(CursorAdapterListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		ThemeViewHolder holder = new ThemeViewHolder();
		holder.titleView = new TextView(context);
		holder.textView = new Button(context);
		// A focusable button inside a list cell would take focus away from the cell itself.
		holder.textView.setFocusable(false);
		cell.addView(holder.titleView);
		cell.addView(holder.textView);
		cell.setTag(holder);
		return cell;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ThemeViewHolder holder = (ThemeViewHolder) view.getTag();
		final StyleDetail detail = dao.fromCursor(cursor);
		holder.titleView.setText(detail.title);
		// Owned means status 1, 2 or 3, or the "default_ios" theme whatever its status; the click
		// passes the same flag to the listener.
		final boolean owned = detail.status >= 1 && detail.status <= 3 || "default_ios".equals(detail.serverId);
		holder.textView.setText(owned ? "使用" : priceText(detail));
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v, detail, owned);
				}
			}
		});
	}

	/** "免费" (free), "N积分" (points) or "N金币" (coins). */
	static String priceText(StyleDetail detail) {
		// themeType 2 is priced in points; any other type shows coins when price is above 0, so a
		// price of 0 or below reads "免费".
		if (detail.themeType == 2) {
			return detail.integral + "积分";
		}
		return detail.price > 0 ? detail.price + "金币" : "免费";
	}
}
