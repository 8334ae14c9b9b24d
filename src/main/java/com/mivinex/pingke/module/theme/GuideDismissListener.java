/*
 * Removes the guide layout from its parent on tap; the activity argument is not kept.
 */
package com.mivinex.pingke.module.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/** A tap on the first-run guide takes it away. */
public class GuideDismissListener implements View.OnClickListener {

	/**
	 * Only the guide is held, so the listener keeps no reference to the activity.
	 */
	private final RelativeLayout guide;

	public GuideDismissListener(ThemeDetailActivity activity, RelativeLayout guide) {
		this.guide = guide;
	}

	@Override
	public void onClick(View v) {
		((ViewGroup) guide.getParent()).removeView(guide);
	}
}
