/*
 * Hides the message banner, then opens MarkMessageActivity from the VIP screen.
 */
package com.mivinex.pingke.module.vip;

import android.content.Intent;
import android.view.View;

import com.mivinex.pingke.module.home.MarkMessageActivity;

/** The message banner tapped: it goes, and the messages open. */
public class MsgClickListener implements View.OnClickListener {

	private final VIPActivity activity;

	public MsgClickListener(VIPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Hidden before the new screen starts, so the banner is already gone when the user comes
		// back.
		activity.msgLayout.setVisibility(View.GONE);
		activity.startActivity(new Intent(activity, MarkMessageActivity.class));
	}
}
