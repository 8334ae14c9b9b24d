/*
 * Turns the tapped cursor row into a LazyInfo and stores it as the lazy loader's selection, where
 * LazyDownloadTask later reads its themeId when it is built.
 */
package com.mivinex.pingke.module.lazy;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.mivinex.pingke.model.vo.LazyInfo;

/** A pack's row tapped: it becomes the selected pack. */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final EntrustActivity activity;

	public ItemClickListener(EntrustActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.lazyLoader.selected = LazyInfo.toLazyInfo((Cursor) parent.getItemAtPosition(position));
	}
}
