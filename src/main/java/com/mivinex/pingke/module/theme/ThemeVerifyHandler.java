/*
 * Bound to the main looper, so messages sent from worker threads update the views on the main
 * thread. Every message hides the progress bar first; 1004 shows the in-use icon and stops further
 * taps, and any other code restores the buy label.
 */
package com.mivinex.pingke.module.theme;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talreria.bobo.R;

/** The purchase page: 1004 applied (the button shows it in use); 1002 buy failed, 1005 error: buy again. */
public class ThemeVerifyHandler extends Handler {

	private final ThemeVerifyActivity activity;

	public ThemeVerifyHandler(ThemeVerifyActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null useBar means the page's views are not set up, and the message is dropped.
		if (activity.useBar == null) {
			return;
		}
		activity.useBar.setVisibility(View.GONE);
		if (msg.what == 1004) {
			activity.useIcon.setVisibility(View.VISIBLE);
			activity.useButton.setClickable(false);
			Toast.makeText(activity, R.string.theme_applied, Toast.LENGTH_SHORT).show();
		} else {
			activity.useText.setText("立即购买");
			Toast.makeText(activity, R.string.theme_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
