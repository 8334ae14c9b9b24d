/*
 * Builds one square swatch per entry of COLORS in a row inside a focusable PopupWindow, which is
 * shown below an anchor view. A swatch tap closes the popup and passes that swatch's hex string to
 * the listener, if one is set.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** A row of colour swatches shown under a view; a tap picks that colour ("#RRGGBB"). */
public class ColorPicker {

	public interface OnColorSelectedListener {
		void onColorSelected(String color);
	}

	private static final String[] COLORS = { "#E53935", "#FB8C00", "#FDD835", "#43A047", "#1E88E5", "#8E24AA", "#EC407A",
			"#6D4C41", "#212121" };

	private final PopupWindow popup;
	private OnColorSelectedListener listener;

	public ColorPicker(Context context) {
		LinearLayout row = new LinearLayout(context);
		// The swatch side is 36 dp in pixels, truncated; e.g. at density 2.0 it is 72 px.
		int size = (int) (36 * context.getResources().getDisplayMetrics().density);
		for (final String color : COLORS) {
			View swatch = new View(context);
			swatch.setBackgroundColor(Color.parseColor(color));
			swatch.setContentDescription(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// popup is only assigned after the loop, but a swatch can only be tapped once
					// the popup is shown, and by then the field is set.
					popup.dismiss();
					if (listener != null) {
						listener.onColorSelected(color);
					}
				}
			});
			row.addView(swatch, new LinearLayout.LayoutParams(size, size));
		}
		// The last argument makes the popup focusable, so it takes input while shown.
		popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void setOnColorSelectedListener(OnColorSelectedListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		popup.showAsDropDown(anchor);
	}
}
