/*
 * Toggles the carousel. When it is on, this stops it and clears the button and flag; when it is
 * off, a non-VIP gets the VIP prompt and a VIP goes through requestTurnMode.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.module.theme.TurnModeManager;

/** The carousel button: off, or on for a VIP when the checks pass. */
public class ThemeTurnClickListener implements View.OnClickListener {

	private final LocalThemeFragment fragment;

	public ThemeTurnClickListener(LocalThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The branch depends on themeCycleOn, not on the button's selected state.
		if (fragment.themeCycleOn) {
			TurnModeManager.stopTurnMode();
			fragment.turnButton.setSelected(false);
			fragment.themeCycleOn = false;
		} else if (!AppUtils.isVip(fragment.getActivity())) {
			fragment.showVipRequiredDialog();
		} else {
			fragment.requestTurnMode();
		}
	}
}
