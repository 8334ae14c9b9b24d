package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.PromptDialog;
import com.mivinex.pingke.module.theme.TurnModeManager;

/** Lazy mode on: the carousel still turns on. */
public class LazyModeConfirmListener implements View.OnClickListener {

	private final LocalThemeFragment fragment;
	private final PromptDialog dialog;

	public LazyModeConfirmListener(LocalThemeFragment fragment, PromptDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		TurnModeManager.startTurnMode();
		fragment.turnButton.setSelected(true);
		fragment.themeCycleOn = true;
	}
}
