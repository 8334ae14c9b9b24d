/*
 * Receives SubmitFeedbackTask's result code. The progress dialog goes in either case. Then 1
 * toasts success and finishes the page, and any other value toasts failure and leaves the typed
 * text for another try.
 */
package com.mivinex.pingke.module.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talreria.bobo.R;

/** SubmitFeedbackTask's result: what 1 sent (thanks, the page closes), else failed (the text stays). */
public class FeedBackHandler extends Handler {

	private final FeedBackActivity activity;

	public FeedBackHandler(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (msg.what == 1) {
			Toast.makeText(activity, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
