/*
 * Built on the main thread, where it reads the trimmed text and shows the sending dialog. run then
 * posts the form and reports 1 only when the response contains a code of 0.
 */
package com.mivinex.pingke.module.more;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.DialogFactory;

/** Sends the typed feedback to the server (path "feedback"); tells FeedBackHandler 1 on success, 0 else. */
public class SubmitFeedbackTask extends Thread {

	private final FeedBackActivity activity;
	private final String content;

	public SubmitFeedbackTask(FeedBackActivity activity) {
		this.activity = activity;
		content = activity.editFeedback.getText().toString().trim();
		activity.progressDialog = DialogFactory.getInstance().showProgressDialog(activity,
				activity.getString(R.string.feedback_sending), false);
	}

	@Override
	public void run() {
		// Stays 0 when the request throws, so any failure reaches the handler as a failure.
		int what = 0;
		try {
			what = HttpRequestManager.postForm("feedback", "content", content).contains("\"code\":0") ? 1 : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(what);
	}
}
