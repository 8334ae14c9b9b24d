/*
 * Removes the guide overlay from its parent on a tap and stores 1 as the personal guide flag
 * through AppUtils. The tapped view is not used, so the listener works on the overlay or any child
 * of it.
 */
package com.mivinex.pingke.module.personal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivinex.pingke.common.util.AppUtils;

/** A tap on the guide overlay takes it away for good. */
class GuideClickListener implements View.OnClickListener {

	private final PersonalActivity activity;
	private final RelativeLayout guide;

	GuideClickListener(PersonalActivity activity, RelativeLayout guide) {
		this.activity = activity;
		this.guide = guide;
	}

	@Override
	public void onClick(View v) {
		((ViewGroup) guide.getParent()).removeView(guide);
		AppUtils.setPersonalGuideFlag(activity, 1);
	}
}
