/*
 * Abstract grid screen. onCreate places a grid layout into the inherited content area, wires the
 * grid found inside an OverGridView, then asks the subclass for a DataLoader whose adapter feeds
 * the grid. Footer text, footer clicks, scroll-to-bottom and last-page state all pass through to
 * the OverGridView, and refresh reloads the data and resets it. Subclasses supply createLoader and
 * the item-click handler.
 */
package com.mivinex.pingke.frame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.view.OverGridView;
import com.mivinex.pingke.appwidget.view.ScrollListener;

public abstract class BaseGridActivity extends BaseFragmentActivity {
	public final String TAG = BaseGridActivity.class.getName();
	private TextView remindText = null;
	private ProgressBar progressBar = null;
	private ListAdapter adapter;
	private GridView gridView = null;
	private OverGridView overGridView;
	/**
	 * Created once in onCreate; refresh does nothing until then.
	 */
	private DataLoader loader;

	private RelativeLayout bottomLayout;

	private void initAdapter() {
		loader = createLoader();
		loader.init();
		adapter = loader.getAdapter();
		// gridView must already be set, so initViews has to run first.
		gridView.setAdapter(adapter);
	}

	private void initViews() {
		bottomLayout = (RelativeLayout) this.findViewById(R.id.bottom_layout);
		overGridView = (OverGridView) this.findViewById(R.id.grid);
		// The GridView sits inside the OverGridView, which handles the footer and scrolling.
		gridView = overGridView.getGridView();
		remindText = (TextView) this.findViewById(R.id.remind);
		progressBar = (ProgressBar) this.findViewById(R.id.progress);

		// Clicks go through a GridItemClickListener built with this activity.
		gridView.setOnItemClickListener(new GridItemClickListener(this));

	}

	/**
	 * Takes the same arguments as AdapterView.OnItemClickListener.onItemClick.
	 */
	protected abstract void onGridItemClick(AdapterView<?> parent, View view,
			int position, long id);

	protected void setScrollListener(ScrollListener scrollListener) {
		// Like the other OverGridView delegates, this throws if called before onCreate.
		overGridView.setScrollToBottomListener(scrollListener);
	}

	public void setFooterText(String str) {
		overGridView.setFooterText(str);
	}

	public void setFooterListener(View.OnClickListener listener) {
		overGridView.setFooterClickListener(listener);
	}

	protected void setLast(boolean isLast) {
		overGridView.setIsLast(isLast);
	}

	/**
	 * Called from inside onCreate, before any subclass code that follows super.onCreate, so fields
	 * set there are not yet available to the loader.
	 */
	protected abstract DataLoader createLoader();

	protected void addBottomView(View view) {
		// Each call adds another view below the grid; the bar becomes visible on the first call.
		bottomLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomLayout.addView(view, params);
	}

	public GridView getGridView() {
		return gridView;
	}

	protected void showProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void refresh() {
		if (loader != null) {
			// The loader reloads first, then the grid's footer and last-page state are reset.
			loader.refresh();
		}
		if (overGridView != null) {
			overGridView.reset();
		}
	}
	
	protected ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through the inherited override into the content area, so the views found next sit
		// inside the base frame.
		setContentView(R.layout.base_grid);

		initViews();
		initAdapter();
	}
}
