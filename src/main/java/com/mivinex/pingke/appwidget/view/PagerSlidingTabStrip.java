/*
 * Holds a LinearLayout of equal-width tab TextViews inside a horizontal scroll view and draws the
 * indicator under the current tab in its own onDraw. setViewPager builds one tab per adapter page
 * and installs its own page-change listener on the pager. That listener replaces any listener
 * already set on the pager and forwards every event to the one set here.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page title; tapping a tab shows its page, and a line
 * of the indicator colour marks the page shown.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabs;
	private final Paint indicator = new Paint();
	/**
	 * Indicator thickness in pixels, drawn along the bottom edge.
	 */
	private int indicatorHeight = 8;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// Containers skip onDraw by default; without this call the indicator would never be drawn.
		setWillNotDraw(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setIndicatorColorResource(int resId) {
		// Until this is called, the Paint keeps its default colour.
		indicator.setColor(getResources().getColor(resId));
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// The listener may be set before or after setViewPager, because the wrapper reads the
		// field on each event.
		this.listener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		tabs.removeAllViews();
		// The pager's adapter must already be set, since getAdapter() is used here without a null
		// check.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 gives every tab an equal share of the row.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Redraws so the indicator moves under the newly selected tab.
				invalidate();
				if (listener != null) {
					listener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (listener != null) {
					listener.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (listener != null) {
					listener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getChildAt returns null for an index out of range, so nothing is drawn if the current
		// page has no tab.
		View tab = pager == null ? null : tabs.getChildAt(pager.getCurrentItem());
		if (tab != null) {
			// The bar spans the tab horizontally and the bottom indicatorHeight pixels vertically;
			// e.g. a height of 48 with an indicator of 8 covers y 40 to 48.
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicator);
		}
	}
}
