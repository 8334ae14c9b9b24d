/*
 * Inflates dialog_confirm in the constructor and offers setters that look up views in that layout
 * by id on each call. The cancel button cancels the dialog by default, while the confirm button
 * has no listener from this class until one is set. Calling setSingleButtonText switches the
 * dialog to its one-button form by hiding the whole pair's container.
 */
package com.mivinex.pingke.appwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talreria.bobo.R;

/** A question with a title and either a confirm and a cancel button (which closes it unless told otherwise) or one single button. */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context) {
		super(context);
		// This must run before setCancelListener below, which looks up confirm_cancel in the
		// inflated layout.
		setContentView(R.layout.dialog_confirm);
		setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss(), so any OnCancelListener set on the dialog also
				// runs; a later setCancelListener replaces this default.
				cancel();
			}
		});
	}

	public void setIconVisibility(int visibility) {
		findViewById(R.id.confirm_icon).setVisibility(visibility);
	}

	public void setTitleText(String title) {
		((TextView) findViewById(R.id.confirm_title)).setText(title);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.confirm_message)).setText(message);
	}

	/** Shows the single button in place of the confirm and cancel pair. */
	public void setSingleButtonText(String text) {
		((Button) findViewById(R.id.confirm_single)).setText(text);
		findViewById(R.id.confirm_single).setVisibility(View.VISIBLE);
		// Hiding confirm_buttons hides both confirm and cancel; no method in this class makes them
		// visible again.
		findViewById(R.id.confirm_buttons).setVisibility(View.GONE);
	}

	public void setSingleButtonListener(View.OnClickListener listener) {
		findViewById(R.id.confirm_single).setOnClickListener(listener);
	}

	public void setButtonTexts(String confirm, String cancel) {
		((Button) findViewById(R.id.confirm_ok)).setText(confirm);
		((Button) findViewById(R.id.confirm_cancel)).setText(cancel);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		findViewById(R.id.confirm_ok).setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		findViewById(R.id.confirm_cancel).setOnClickListener(listener);
	}

	public void setCancelVisibility(int visibility) {
		findViewById(R.id.confirm_cancel).setVisibility(visibility);
	}

	/**
	 * Writes the same button text as setButtonTexts' first argument, so whichever call comes last
	 * wins.
	 */
	public void setConfirmText(String text) {
		((Button) findViewById(R.id.confirm_ok)).setText(text);
	}

	/** What the confirm button does. */
	public void setDialogListener(View.OnClickListener listener) {
		// Only an alias: it and setConfirmListener replace the same single listener on confirm_ok.
		setConfirmListener(listener);
	}
}
