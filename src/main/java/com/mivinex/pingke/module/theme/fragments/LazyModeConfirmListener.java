/*
 * Turns lazy mode off and the carousel on after the user confirms the prompt.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.PromptDialog;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.module.theme.TurnModeManager;

/** Lazy mode on: it ends and the carousel turns on in its place. */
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
		// Lazy mode is switched off before TurnModeManager starts the carousel.
		AppUtils.setLazyMode(fragment.getActivity(), false, 0);
		TurnModeManager.startTurnMode();
		// The button and themeCycleOn are set together so that the next tap in
		// ThemeTurnClickListener turns the carousel off.
		fragment.turnButton.setSelected(true);
		fragment.themeCycleOn = true;
	}
}
