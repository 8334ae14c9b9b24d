/*
 * Builds image, message, confirm and cancel vertically in code. The image and the cancel button
 * start hidden and appear only after setImage or setCancelText. Both buttons share one listener
 * that dismisses the dialog. Each setOn…ClickListener replaces it, so a caller's listener must
 * dismiss the dialog itself if it should close. The view fields are package-private so subclasses
 * in this package can reach them.
 */
package com.mivinex.pingke.appwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a confirm button and, once given a text, a cancel button; each dismisses the
 * dialog unless given a listener. Its image shows once one is set. The base of the theme dialogs.
 */
public class PromptDialog extends Dialog {

	final ImageView image;
	final TextView message;
	final Button confirm;
	final Button cancel;

	public PromptDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		image = new ImageView(context);
		image.setVisibility(View.GONE);
		message = new TextView(context);
		confirm = new Button(context);
		// The platform's OK string is the label until setConfirmText replaces it.
		confirm.setText(android.R.string.ok);
		cancel = new Button(context);
		cancel.setVisibility(View.GONE);
		root.addView(image);
		root.addView(message);
		root.addView(confirm);
		root.addView(cancel);
		// This one listener instance serves both buttons until a caller replaces either.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		confirm.setOnClickListener(close);
		cancel.setOnClickListener(close);
		setContentView(root);
	}

	public void setMessage(CharSequence text) {
		message.setText(text);
	}

	/**
	 * Takes a string resource id, not text.
	 */
	public void setMessage(int resId) {
		message.setText(resId);
	}

	public void setImage(int resId) {
		image.setImageResource(resId);
		image.setVisibility(View.VISIBLE);
	}

	public void setConfirmText(String text) {
		confirm.setText(text);
	}

	public void setCancelText(String text) {
		cancel.setText(text);
		cancel.setVisibility(View.VISIBLE);
	}

	public void setOnConfirmClickListener(View.OnClickListener listener) {
		// Replaces the dismiss listener; after this, confirm closes the dialog only if the given
		// listener does so.
		confirm.setOnClickListener(listener);
	}

	public void setOnCancelClickListener(View.OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}
}
