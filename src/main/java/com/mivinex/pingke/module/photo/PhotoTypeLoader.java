/*
 * Connects PhotoActivity to the DataLoader frame. init creates an empty list, builds the adapter
 * on that same list and then calls initAdapter; refresh calls initAdapter again. The list and
 * adapter are stored on the activity, where the other code reaches them.
 */
package com.mivinex.pingke.module.photo;

import android.widget.ListAdapter;

import com.mivinex.pingke.frame.activity.DataLoader;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;

import java.util.ArrayList;

/** The photo types of PhotoActivity: the cached ones at once, then the server's. */
class PhotoTypeLoader implements DataLoader {

	private final PhotoActivity activity;

	PhotoTypeLoader(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void init() {
		// The list has to exist before the adapter, because the adapter keeps this exact list
		// object.
		activity.photoTypes = new ArrayList<PhotoTypeInfo>();
		activity.adapter = new PhotoTypeAdapter(activity, activity.photoTypes);
		activity.initAdapter();
	}

	@Override
	public ListAdapter getAdapter() {
		return activity.adapter;
	}

	@Override
	public void refresh() {
		activity.initAdapter();
	}
}
