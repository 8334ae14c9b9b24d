package com.mivinex.pingke.appwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message with a confirm and a cancel button; the cancel button closes it. */
public class ConfirmDialog extends Dialog {

	private final TextView messageText;
	private final Button confirmButton;
	private final Button cancelButton;

	public ConfirmDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(40, 40, 40, 40);
		messageText = new TextView(context);
		confirmButton = new Button(context);
		confirmButton.setText("确定");
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		root.addView(messageText);
		root.addView(confirmButton);
		root.addView(cancelButton);
		setContentView(root);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void setCancelVisibility(int visibility) {
		cancelButton.setVisibility(visibility);
	}

	public void setConfirmText(String text) {
		confirmButton.setText(text);
	}

	/** What the confirm button does. */
	public void setDialogListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}
}
