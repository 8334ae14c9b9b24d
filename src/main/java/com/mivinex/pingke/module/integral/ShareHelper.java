/*
 * Builds a plain-text ACTION_SEND intent holding the points_share_text string and starts it from
 * the stored activity through a chooser with the given label.
 */
package com.mivinex.pingke.module.integral;

import android.app.Activity;
import android.content.Intent;

/** Shares the app with the system's share sheet. */
class ShareHelper {

	private final Activity activity;

	ShareHelper(Activity activity) {
		this.activity = activity;
	}

	void share() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, activity.getString(com.talreria.bobo.R.string.points_share_text));
		activity.startActivity(Intent.createChooser(send, "分享"));
	}
}
