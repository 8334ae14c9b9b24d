/*
 * Adds a load-more trigger to SwipeRefreshLayout. After inflation it attaches a scroll listener to
 * each direct ListView child, and when scrolling stops with the last item visible it calls the
 * push listener. This class never sets pushRefreshing itself. The caller sets it true while
 * loading and false when done, or the listener fires again at the next stop.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull down to refresh (SwipeRefreshLayout), and push to load more: when its list is scrolled to
 * the last item and stops, the push listener is called (not again until setPushRefreshing(false)).
 */
public class RefreshLayout extends SwipeRefreshLayout {

	public interface OnPushRefreshListener {
		void onPushRefresh();
	}

	private OnPushRefreshListener pushListener;
	private boolean pushRefreshing;

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPushRefreshListener(OnPushRefreshListener listener) {
		pushListener = listener;
	}

	public void setPushRefreshing(boolean refreshing) {
		pushRefreshing = refreshing;
	}

	/**
	 * Only reports the flag from setPushRefreshing; this class shows no progress itself.
	 */
	public boolean isPushProgressShown() {
		return pushRefreshing;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct children present at inflation are checked, and any scroll listener those
		// ListViews already had is replaced.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				((ListView) getChildAt(i)).setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Fires only when scrolling settles on the last item, e.g. last visible
						// position 19 of 20 items, and never during a pull refresh or while
						// pushRefreshing is true.
						if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
								&& view.getLastVisiblePosition() == view.getCount() - 1 && !pushRefreshing
								&& !isRefreshing() && pushListener != null) {
							pushListener.onPushRefresh();
						}
					}

					@Override
					public void onScroll(AbsListView view, int first, int visible, int total) {
					}
				});
			}
		}
	}
}
