/*
 * Builds a vertical message, exit button and cancel button in code. Exit closes both the dialog
 * and the Activity that was passed in, while cancel only closes the dialog.
 */
package com.mivinex.pingke.appwidget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreria.bobo.R;

/** Asks whether to leave the app: "exit" closes the screen that showed it, "cancel" stays. */
public class ExitDialog extends Dialog {

	public ExitDialog(final Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(context);
		message.setText(R.string.exit_confirm);
		Button exit = new Button(context);
		exit.setId(R.id.exit_ok);
		exit.setText(R.string.exit);
		Button cancel = new Button(context);
		cancel.setId(R.id.exit_cancel);
		cancel.setText(android.R.string.cancel);
		root.addView(message);
		root.addView(exit);
		root.addView(cancel);
		setContentView(root);
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed first, then the context is cast. The cast needs the
				// constructor's context to be an Activity, or this tap throws ClassCastException.
				dismiss();
				((Activity) context).finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
