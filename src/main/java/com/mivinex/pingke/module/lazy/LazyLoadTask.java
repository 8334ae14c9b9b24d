/*
 * Fetches the pack list on a worker thread, replaces the LazyDatabase contents with it and
 * notifies CONTENT_URI so cursor observers reload; a null list posts MSG_RETRY instead.
 */
package com.mivinex.pingke.module.lazy;

import com.mivinex.pingke.common.net.api.AdRequester;
import com.mivinex.pingke.db.LazyDatabase;
import com.mivinex.pingke.model.vo.LazyInfo;

import java.util.ArrayList;

/** Fetches the lazy packs from the server into LazyDatabase, which the list shows. */
public class LazyLoadTask implements Runnable {

	private final EntrustActivity activity;

	public LazyLoadTask(EntrustActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<LazyInfo> list = AdRequester.getInstance().getLazyList();
		if (list == null) {
			activity.handler.sendEmptyMessage(EntrustActivity.MSG_RETRY);
			return;
		}
		LazyDatabase db = new LazyDatabase(activity.getApplicationContext());
		// Cleared before saving so that no stale packs remain.
		db.clear();
		db.save(list);
		activity.getContentResolver().notifyChange(LazyDatabase.CONTENT_URI, null);
	}
}
