/*
 * Shows every theme row except the one whose server_id is default_ios and those with theme_type 2,
 * using BaseThemeActivity for grid, purchase and use handling. The same selection feeds both the
 * direct query behind the adapter and the CursorLoader returned by createLoader, so both see the
 * same rows. The directly queried cursor belongs to this class and is closed in onDestroy.
 */
package com.mivinex.pingke.module.theme;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.CursorAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.frame.activity.CursorListSource;
import com.mivinex.pingke.frame.activity.DataLoader;

public class AllThemeActivity extends BaseThemeActivity {
    private Cursor cursor;

    private ThemeCursorAdapter themeAdapter;

    private String selection = "server_id!='default_ios' and theme_type!=2";

    @Override
    protected void onGridItemClick(AdapterView<?> parent, View view,
            int position, long id) {

        super.onGridItemClick(parent, view, position, id);
    }

    @Override
    protected DataLoader createLoader() {
        CursorLoader cursorLoader = new CursorLoader(this, ThemeDao.THEME_URI,
                null, selection, null, null);
        return new CursorListSource(cursorLoader,
                initAdapter(), this);
    }

    @Override
    public ThemeCursorAdapter initAdapter() {
        // Built once: BaseThemeActivity.onCreate calls this first and createLoader calls it again,
        // getting the same adapter, so the query runs once per activity.
        if (themeAdapter == null) {
            cursor = getContentResolver().query(ThemeDao.THEME_URI,
                    null, selection,
                    null, null);
            // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the cursor for content
            // changes.
            themeAdapter = new ThemeCursorAdapter(this, cursor,
                    CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        }
        return themeAdapter;
    }

    @Override
    public void onBackPressed() {
        AppLog.d(logTag, "AllThemeActivity onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Closes only the cursor queried here, before the base class unbinds the service and
        // destroys the adapter.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.d(logTag, "AllThemeActivity onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

}
