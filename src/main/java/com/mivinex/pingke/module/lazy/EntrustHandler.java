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
		if (msg.what == 1) {
			activity.entrustList.showLoading();
		} else if (msg.what == 2 || msg.what == 3) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.cancel();
			}
			if (msg.what == 3) {
				Toast.makeText(activity, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == 4) {
			activity.finishWithResult();
		}
	}
}
