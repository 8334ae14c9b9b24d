/*
 * Dismisses the not-VIP prompt, then has the fragment send its VIP broadcast.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.PromptDialog;

/** The not-VIP prompt: to the VIP tab. */
public class VipConfirmListener implements View.OnClickListener {

	private final LocalThemeFragment fragment;
	private final PromptDialog dialog;

	public VipConfirmListener(LocalThemeFragment fragment, PromptDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		fragment.sendVipBroadcast();
	}
}
