/*
 * Lists downloadable tasks from the download content provider in a cursor-backed list, and binds
 * to DownloadService. onCreate binds the service and sets the title, then requests the task list
 * over HTTP, tagged with TAG. createLoader builds the TaskAdapter once, over a query of
 * DownloadContract.CONTENT_URI, and wraps a CursorLoader for the same URI in a CursorListSource.
 * updateItemText changes a visible row's status text, and markDownloaded records a finished
 * download in the provider. onDestroy releases the adapter, the dialog, the service binding, the
 * cursor and any pending requests.
 */
package com.mivinex.pingke.module.integral;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.DialogFactory;
import com.mivinex.pingke.db.DownloadContract;
import com.mivinex.pingke.frame.activity.BaseListActivity;
import com.mivinex.pingke.frame.activity.CursorListSource;
import com.mivinex.pingke.frame.activity.DataLoader;
import com.mivinex.pingke.module.personal.PersonalHelper;
import com.mivinex.pingke.service.DownloadCallback;
import com.mivinex.pingke.service.DownloadService;

public class TaskActivity extends BaseListActivity {
    /**
     * Also used as the HTTP request tag, so onDestroy cancels only this screen's requests.
     */
    final static String TAG = TaskActivity.class.getName();
    private ServiceConnection serviceConnection = new TaskServiceConnection(
            this);
    private Cursor cursor;
    private boolean bound = false;
    private TaskAdapter taskAdapter;

    private AdapterCallback adapterCallback = new DataChangeListener(this);

    ProgressDialog progressDialog;

    PersonalHelper personalHelper;

    /**
     * 更新 Item 文本
     *
     * @param position
     * @param netSpend
     * @param state
     */
    final void updateItemText(int position, String netSpend, String state) {
        // Converts the adapter position to a child index by subtracting the first visible
        // position. For example, position 7 with first visible 5 gives child 2.
        try {
            int start = getListView().getFirstVisiblePosition();
            int count = getListView().getCount();
            int itemIndex = position - start;
            // Rows above the screen give a negative index and are skipped. A row below the screen
            // has no child view, so getChildAt returns null.
            if (itemIndex >= 0 && position < count) {
                View view = getListView().getChildAt(itemIndex);
                if (view != null) {
                    TaskViewHolder holder = (TaskViewHolder) view.getTag();
                    if (holder != null) {
                        holder.statusText.setText(netSpend);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 更新 下载状态
     *
     * @param path
     * @param taskId
     */
    void markDownloaded(String path, String taskId) {
        try {
            // taskId is parsed as a long, so a non-numeric id throws, the catch below handles it,
            // and nothing is updated. A matching row gets states 1, the current time and the local
            // path.
            String where = "taskId=" + Long.valueOf(taskId);
            ContentValues cv = new ContentValues();
            cv.put("states", 1);
            cv.put("downloadTile", System.currentTimeMillis());
            cv.put("nativePath", path);
            getContentResolver().update(DownloadContract.CONTENT_URI, cv, where, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindDownloadService() {
        personalHelper = new PersonalHelper(this);
        setTitleText("精品推荐");
        setRightVisibility(View.GONE);
        setRightBackground(R.drawable.menu);
        setTitleListener(new TaskTitleListener(this));
        // A transparent ColorDrawable removes the row highlight on press.
        getListView().setSelector(new ColorDrawable(0));
        Intent intent = new Intent(this, DownloadService.class);
        // bound records whether the bind succeeded, so onDestroy unbinds only in that case.
        bound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void loadTasks() {
        // The dialog is kept in a field so that onDestroy can cancel it.
        progressDialog = DialogFactory.getInstance()
                .createProgressDialog(this, getString(R.string.web_loading_txt), true);
        HttpRequestManager.requestTaskList(TAG, new TaskLoadCallback(TaskActivity.this));
    }

    @Override
    protected DataLoader createLoader() {
        // The cursor and adapter are created only once, and later calls reuse them.
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter observe changes in the cursor.
        if (taskAdapter == null) {
            cursor = getContentResolver()
                    .query(DownloadContract.CONTENT_URI,
                            null, null, null, null);
            taskAdapter = new TaskAdapter(this, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            taskAdapter.setCallback(adapterCallback);
        }
        CursorLoader cursorLoader = new CursorLoader(this, DownloadContract.CONTENT_URI,
                null, null, null, null);
        return new CursorListSource(cursorLoader, taskAdapter, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindDownloadService();
        loadTasks();
    }

    DownloadCallback downloadCallback = new DownloadProgressListener(this);

    @Override
    protected void onDestroy() {
        if (taskAdapter != null) {
            taskAdapter.release();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if (bound) {
            // bound is cleared first, and an unbind error is only logged, so teardown continues.
            bound = false;
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Cancels any task-list request still pending under this screen's tag.
        HttpRequestManager.cancelRequests(TAG);
        super.onDestroy();
    }

}
