/*
 * Shows a feedback form whose own submit button starts a SubmitFeedbackTask when the trimmed text
 * is not empty, and shows a hint toast otherwise; the title bar's back button closes the page.
 */
package com.mivinex.pingke.module.more;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talreria.bobo.R;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.plugin.statistics.StatisticsAgent;

public class FeedBackActivity extends BaseTitleActivity implements View.OnClickListener{

	EditText editFeedback;
	Handler handler =  new FeedBackHandler(this);
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		customTitle2.setTitleText(getString(R.string.suggestion_feedback));
		// The title bar's submit button and the submitText view are hidden, so btnsubmit is the
		// only way to send.
		submitButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.submitText);
		tv.setVisibility(View.GONE);
		Button btnSub = (Button) findViewById(R.id.btnsubmit);
		btnSub.setOnClickListener(this);

		editFeedback = (EditText) findViewById(R.id.ed_feedback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnsubmit:
			// Trimming first means input made only of spaces or newlines counts as empty and is
			// rejected.
			String content = editFeedback.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, getString(R.string.user_hint_feedback), 1500).show();
			} else {
				new SubmitFeedbackTask(this).start();
			}
			   // The click event is recorded for both empty and non-empty input.
			   StatisticsAgent.onEvent(this, "click_feedback_submit");
			break;
		case R.id.back:
			finish();
			break;
		}
	}

}
