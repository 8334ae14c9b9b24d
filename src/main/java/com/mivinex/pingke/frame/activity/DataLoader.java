package com.mivinex.pingke.frame.activity;

import android.widget.ListAdapter;

/** The data source of a list or grid screen: it fills its adapter once started. */
public interface DataLoader {
	void init();

	ListAdapter getAdapter();

	void refresh();
}
