/*
 * Grid view, usable from code or from layouts, that sizes itself to show every row without
 * scrolling inside itself.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ThemeGridView extends GridView {

	private Context context;
	
	public ThemeGridView(Context context) {
		super(context);
		this.context = context;
	}

	public ThemeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ThemeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The height spec is replaced by an AT_MOST bound of Integer.MAX_VALUE >> 2, the biggest
		// MeasureSpec size, so the grid takes its content height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);   
		 super.onMeasure(widthMeasureSpec, expandSpec);
		
	}
	
}
