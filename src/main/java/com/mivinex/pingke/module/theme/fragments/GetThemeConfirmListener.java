/*
 * Closes the too-few-themes prompt, then moves the host screen's pager to page 0, the hot list.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.PromptDialog;

/** Too few themes: to the hot page to get some. */
public class GetThemeConfirmListener implements View.OnClickListener {

	private final LocalThemeFragment fragment;
	private final PromptDialog dialog;

	public GetThemeConfirmListener(LocalThemeFragment fragment, PromptDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first; the fragment's activity must be a ThemeNewActivity or the
		// cast fails.
		dialog.dismiss();
		((ThemeNewActivity) fragment.getActivity()).viewPager.setCurrentItem(0);
	}
}
