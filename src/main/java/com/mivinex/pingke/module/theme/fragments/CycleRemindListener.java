package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

/** The new VIP's carousel prompt: turn it on. */
public class CycleRemindListener implements View.OnClickListener {

	private final LocalThemeFragment fragment;

	public CycleRemindListener(LocalThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.requestTurnMode();
	}
}
