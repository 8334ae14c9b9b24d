/*
 * Lays out a three-column GridView above a footer TextView that stays hidden until setFooterText.
 * The view listens to its own grid's scrolling to detect the end. The notified flag lets one
 * end-of-grid event through until reset(), and isLast suppresses the event entirely.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A grid with a footer line under it. Scrolling to the last row tells the ScrollListener once,
 * until reset(); after setIsLast(true) it tells nothing more.
 */
public class OverGridView extends LinearLayout implements AbsListView.OnScrollListener {

	private final GridView gridView;
	private final TextView footer;
	private ScrollListener scrollListener;
	private boolean isLast;
	private boolean notified;

	public OverGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		gridView = new GridView(context);
		gridView.setNumColumns(3);
		gridView.setOnScrollListener(this);
		// A height of 0 with weight 1 makes the grid fill whatever space the footer leaves.
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setVisibility(GONE);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public GridView getGridView() {
		return gridView;
	}

	public void setScrollToBottomListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public void setFooterText(String text) {
		footer.setText(text);
		// Once shown, the footer stays visible; nothing in this class hides it again.
		footer.setVisibility(VISIBLE);
	}

	public void setFooterClickListener(OnClickListener listener) {
		footer.setOnClickListener(listener);
	}

	public void setIsLast(boolean isLast) {
		this.isLast = isLast;
	}

	/**
	 * Clears both flags, so the next time the grid reaches its end the listener is told again,
	 * even after setIsLast(true).
	 */
	public void reset() {
		isLast = false;
		notified = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The end is reached when the visible range covers the last item; e.g. first 9 plus 6
		// visible against 15 total gives 15 >= 15. totalItemCount > 0 keeps an empty grid from
		// counting as the end.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !isLast && !notified
				&& scrollListener != null) {
			// Set before the call so further onScroll events while still at the bottom do not call
			// the listener again.
			notified = true;
			scrollListener.onScrollToBottom();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
