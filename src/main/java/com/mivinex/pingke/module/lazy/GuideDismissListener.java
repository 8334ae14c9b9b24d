/*
 * Detaches the guide view from its parent on a tap; the tapped view itself is not consulted, so
 * the listener can sit on any view.
 */
package com.mivinex.pingke.module.lazy;

import android.view.View;
import android.view.ViewGroup;

/** The first-run guide tapped: it goes. */
public class GuideDismissListener implements View.OnClickListener {

	private final EntrustActivity activity;
	private final View guide;

	public GuideDismissListener(EntrustActivity activity, View guide) {
		this.activity = activity;
		this.guide = guide;
	}

	@Override
	public void onClick(View v) {
		((ViewGroup) guide.getParent()).removeView(guide);
	}
}
