/*
 * PopupDialog puts this on the popup's bind_close view; a tap leaves the closing to the page's
 * dismissPopup.
 */
package com.mivinex.pingke.module.personal;

import android.view.View;

/** The phone-binding popup's close button. */
class PopupCloseListener implements View.OnClickListener {

	private final PersonalActivity activity;

	PopupCloseListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
	}
}
