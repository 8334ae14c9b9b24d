package com.mivinex.pingke.appwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** A reminder shown over a screen: an icon and a message; a tap on it goes to the listener. */
public class RemindDialog extends Dialog {

	private final TextView message;

	public RemindDialog(Context context) {
		super(context);
		message = new TextView(context);
		setContentView(message);
	}

	public void setIcon(int drawableRes) {
		message.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
	}

	public void setMessage(int stringRes) {
		message.setText(stringRes);
	}

	public void setListener(View.OnClickListener listener) {
		message.setOnClickListener(listener);
	}
}
