package com.mivinex.pingke.appwidget.dialog;

import android.app.Dialog;
import android.content.Context;

/** A reminder shown over a screen. */
public class RemindDialog extends Dialog {

	public RemindDialog(Context context) {
		super(context);
	}
}
