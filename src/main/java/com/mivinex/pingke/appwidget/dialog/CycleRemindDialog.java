package com.mivinex.pingke.appwidget.dialog;

import android.content.Context;

/** Asks a new VIP to turn the theme carousel on: an image, a message and a confirm button. */
public class CycleRemindDialog extends PromptDialog {

	public CycleRemindDialog(Context context) {
		super(context);
	}
}
