/*
 * Dismisses the first-buy dialog it was built with when its button is tapped, and does nothing
 * else.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.FirstBuyDialog;

/** The first-buy note's button. */
public class FirstBuyConfirmListener implements View.OnClickListener {

	private final FirstBuyDialog dialog;

	public FirstBuyConfirmListener(LocalThemeFragment fragment, FirstBuyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
