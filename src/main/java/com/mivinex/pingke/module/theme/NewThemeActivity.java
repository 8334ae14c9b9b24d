/*
 * Shows themes from ThemeDao.CONTENT_URI_NEW, with no filter and no sort order. The grid uses a
 * single ThemeCursorAdapter that is first filled by a direct query and then handed to a
 * CursorListSource loader. The direct query's cursor is closed in onDestroy.
 */
package com.mivinex.pingke.module.theme;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.widget.AdapterView;

import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.frame.activity.CursorListSource;
import com.mivinex.pingke.frame.activity.DataLoader;

public class NewThemeActivity extends BaseThemeActivity {

	private Cursor cursor;
	private ThemeCursorAdapter adapter;

	@Override
	protected void onGridItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Adds nothing to the base class's click handling.
		super.onGridItemClick(parent, view, position, id);
	}

	@Override
	protected DataLoader createLoader() {
		CursorLoader cursorLoader = new CursorLoader(this,
				ThemeDao.CONTENT_URI_NEW, null, null, null, null);
		return new CursorListSource(cursorLoader,
				initAdapter(), this);
	}

	@Override
	public ThemeCursorAdapter initAdapter() {
		// The adapter is built once; later calls, including the one from createLoader, return the
		// same instance.
		if (adapter == null) {
			cursor = getContentResolver().query(ThemeDao.CONTENT_URI_NEW, null,
					null, null, null);
			adapter = new ThemeCursorAdapter(this, cursor, ThemeCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		}
		return adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {

		// The cursor came from a direct query and not from the loader, so it is closed here.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		super.onDestroy();
	}
}
