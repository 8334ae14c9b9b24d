/*
 * Only dismisses the prompt; lazy mode and the carousel are left as they were when the user
 * declines.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.PromptDialog;

/** Lazy mode on: the carousel stays off. */
public class LazyModeCancelListener implements View.OnClickListener {

	private final PromptDialog dialog;

	public LazyModeCancelListener(LocalThemeFragment fragment, PromptDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
