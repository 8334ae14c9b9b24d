package com.mivinex.pingke.module.theme.fragments;

import com.mivinex.pingke.model.vo.StyleDetail;

/** Settles a pay screen's order. Coins are billing: no order is ever paid, so it fails. */
public class ThemePayTask implements Runnable {

	private final BaseThemeFragment fragment;

	public ThemePayTask(BaseThemeFragment fragment, StyleDetail detail, int position, String orderId) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.handler.sendEmptyMessage(fragment.msgCancelled);
	}
}
