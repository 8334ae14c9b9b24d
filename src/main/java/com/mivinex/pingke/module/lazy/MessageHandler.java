/*
 * Main-thread receiver for LazyInfoLoadTask. Show opens a loading dialog and hide dismisses it.
 * Update appends the loaded bitmaps, fills the thumbnail views by index and refreshes the pager,
 * whose page count is the size of thumbnailBitmaps.
 */
package com.mivinex.pingke.module.lazy;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivinex.pingke.common.util.DialogFactory;
import com.talreria.bobo.R;

import java.util.List;

/** LazyDetailActivity's main-thread side: 1 shows the loading dialog, 2 hides it, 3 shows the pictures loaded (obj). */
public class MessageHandler extends Handler {

	private final LazyDetailActivity activity;

	public MessageHandler(LazyDetailActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity starts finishing are dropped, so no dialog or
		// view update reaches a closing window.
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == LazyDetailActivity.MSG_SHOW) {
			activity.progressDialog = DialogFactory.getInstance().showProgressDialog(activity,
					activity.getString(R.string.loading), true);
		} else if (msg.what == LazyDetailActivity.MSG_HIDE) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		} else if (msg.what == LazyDetailActivity.MSG_UPDATE) {
			List<Bitmap> bitmaps = (List<Bitmap>) msg.obj;
			activity.thumbnailBitmaps.addAll(bitmaps);
			// Stops at the shorter list: with three bitmaps and five views, views 3 and 4 keep
			// what they had.
			for (int i = 0; i < bitmaps.size() && i < activity.thumbnailViews.size(); i++) {
				activity.thumbnailViews.get(i).setImageBitmap(bitmaps.get(i));
			}
			activity.pagerAdapter.notifyDataSetChanged();
		}
	}
}
