/*
 * Sends msgBuyFailed to the page's handler when pay is true, and msgUseDone otherwise.
 */
package com.mivinex.pingke.module.theme.fragments;

/** After the VIP gate: the page's done message. */
public class ThemeRefreshTask implements Runnable {

	private final BaseThemeFragment fragment;
	private final boolean pay;

	public ThemeRefreshTask(BaseThemeFragment fragment, boolean pay) {
		this.fragment = fragment;
		this.pay = pay;
	}

	@Override
	public void run() {
		fragment.handler.sendEmptyMessage(pay ? fragment.msgBuyFailed : fragment.msgUseDone);
	}
}
