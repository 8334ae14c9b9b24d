/*
 * Inflates dialog_result. showMessage fills in the title and message and then shows the dialog, so
 * it is the call that displays the dialog.
 */
package com.mivinex.pingke.appwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talreria.bobo.R;

/** Tells the outcome of an action, with one button. */
public class ResultDialog extends Dialog {

	public ResultDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_result);
	}

	public void showMessage(String title, String message) {
		((TextView) findViewById(R.id.result_title)).setText(title);
		((TextView) findViewById(R.id.result_message)).setText(message);
		show();
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		// Looks up result_ok in the layout set by the constructor.
		findViewById(R.id.result_ok).setOnClickListener(listener);
	}
}
