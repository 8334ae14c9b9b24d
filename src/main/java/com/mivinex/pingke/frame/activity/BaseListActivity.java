/*
 * Abstract list screen built on the titled fragment base. onCreate puts a list layout into the
 * content area, asks the subclass for a DataLoader, binds its adapter to the ListView and routes
 * item clicks through ListItemClickListener.
 */
package com.mivinex.pingke.frame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreria.bobo.R;

public abstract class BaseListActivity extends BaseTitleFragmentActivity {
	private TextView remindText = null;
	private ProgressBar progressBar = null;
	private ListView listView = null;
	private DataLoader loader;

	/**
	 * Takes the same arguments as onItemClick.
	 */
	protected abstract void onListItemClick(AdapterView<?> parent, View view,
			int position, long id);

	protected abstract DataLoader createLoader();

	/**
	 * Does nothing before onCreate creates the loader.
	 */
	public void refresh() {
		if (loader != null) {
			loader.refresh();
		}
	}
	
	public ListView getListView(){
		return listView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_list);

		remindText = (TextView) findViewById(R.id.remind);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		listView = (ListView) findViewById(R.id.listview);
		// For subclasses, createLoader runs inside super.onCreate, so state they set after that
		// call is not yet there.
		loader = createLoader();
		loader.init();
		listView.setAdapter(loader.getAdapter());
		listView.setOnItemClickListener(new ListItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
