/*
 * Stacks a text and a button vertically in code. Callers set the text, the button label and what a
 * tap does.
 */
package com.mivinex.pingke.appwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A notice with one button. */
public class NoticeDialog extends Dialog {

	private final TextView content;
	private final Button button;

	public NoticeDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		content = new TextView(context);
		button = new Button(context);
		root.addView(content);
		root.addView(button);
		setContentView(root);
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	/**
	 * The button has no listener until this is called, so a tap does nothing before then and does
	 * not close the dialog.
	 */
	public void setListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}
}
