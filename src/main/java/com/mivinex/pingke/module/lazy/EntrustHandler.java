/*
 * Bound to the main looper so worker tasks such as LazyLoadTask can send status codes that touch
 * EntrustActivity's list, progress dialog and result.
 */
package com.mivinex.pingke.module.lazy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** EntrustActivity's main-thread side: 1 start (loading), 2 stop (dialog goes), 3 retry (failed), 4 close. */
public class EntrustHandler extends Handler {

	private final EntrustActivity activity;

	public EntrustHandler(EntrustActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == EntrustActivity.MSG_START) {
			activity.entrustList.showLoading();
		} else if (msg.what == EntrustActivity.MSG_STOP || msg.what == EntrustActivity.MSG_RETRY) {
			// Stop and retry share the dismissal; the null and isShowing check makes a repeated
			// message harmless.
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.cancel();
			}
			// Only retry adds the failure toast once the dialog has gone.
			if (msg.what == EntrustActivity.MSG_RETRY) {
				Toast.makeText(activity, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == EntrustActivity.MSG_CLOSE) {
			activity.finishWithResult();
		}
	}
}
