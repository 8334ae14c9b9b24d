/*
 * On each screen change, removes all its dots and adds count oval dots again, colouring the
 * current one white and the rest grey.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mivinex.pingke.common.util.BitmapLoader;

/** A row of dots, one per ad; the dot of the shown ad is white, the others grey. */
public class PageControlView extends LinearLayout implements OnScreenChangeListener {

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public void onScreenChange(int current, int count) {
		// Rebuilding each time keeps the number of dots equal to count; a count of 0 leaves the
		// row empty.
		removeAllViews();
		// Each dot is 6 dp; margins of size / 2 on each side, e.g. 12 px dots at density 2 with 6
		// px margins.
		int size = BitmapLoader.dip2px(getContext(), 6);
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? 0xFFFFFFFF : 0xFF888888);
			View view = new View(getContext());
			view.setBackground(dot);
			LayoutParams params = new LayoutParams(size, size);
			params.leftMargin = params.rightMargin = size / 2;
			addView(view, params);
		}
	}
}
