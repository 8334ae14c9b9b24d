/*
 * Adapts a CursorLoader to DataLoader. init registers this object with the activity's loader
 * manager under id 0, and the manager gets the loader through onCreateLoader. Each finished load
 * swaps the new cursor into the adapter, and a reset swaps in null. refresh forces a reload, whose
 * result also arrives through onLoadFinished.
 */
package com.mivinex.pingke.frame.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.widget.ListAdapter;

/** A DataLoader over a CursorLoader: the activity's loader manager runs it and the adapter shows its cursor. */
public class CursorListSource implements DataLoader, LoaderManager.LoaderCallbacks<Cursor> {

	private final CursorLoader loader;
	private final CursorAdapter adapter;
	private final FragmentActivity activity;

	public CursorListSource(CursorLoader loader, CursorAdapter adapter, FragmentActivity activity) {
		this.loader = loader;
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void init() {
		activity.getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void refresh() {
		loader.forceLoad();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor does not close the old cursor; the CursorLoader owns its cursors and closes
		// them itself.
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clears the adapter's reference before the loader closes the cursor, so the list never
		// reads a closed cursor.
		adapter.swapCursor(null);
	}
}
