/*
 * Shows one TextView whose text comes from setContent; a touch outside the dialog cancels it.
 */
package com.mivinex.pingke.appwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** Tells of a points-to-coins exchange. */
public class IntegralExchangeDialog extends Dialog {

	private final TextView content;

	public IntegralExchangeDialog(Context context) {
		super(context);
		content = new TextView(context);
		setContentView(content);
		setCanceledOnTouchOutside(true);
	}

	public void setContent(String text) {
		content.setText(text);
	}
}
