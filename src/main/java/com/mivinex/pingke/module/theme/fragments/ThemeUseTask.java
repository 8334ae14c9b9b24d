/*
 * Whatever thread runs it, it posts goToUse with the stored position and theme to the page's
 * handler.
 */
package com.mivinex.pingke.module.theme.fragments;

import com.mivinex.pingke.model.vo.StyleDetail;

/** The use button: goToUse on the main thread. */
public class ThemeUseTask implements Runnable {

	private final BaseThemeFragment fragment;
	private final StyleDetail detail;
	private final int position;

	public ThemeUseTask(BaseThemeFragment fragment, StyleDetail detail, int position) {
		this.fragment = fragment;
		this.detail = detail;
		this.position = position;
	}

	@Override
	public void run() {
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				fragment.goToUse(position, detail);
			}
		});
	}
}
