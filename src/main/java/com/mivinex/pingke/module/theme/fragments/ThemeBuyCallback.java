package com.mivinex.pingke.module.theme.fragments;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A theme got (free): it is the user's (status 1), then it is used. */
public class ThemeBuyCallback implements Runnable {

	private final BaseThemeFragment fragment;
	private final int position;
	private final StyleDetail detail;

	public ThemeBuyCallback(BaseThemeFragment fragment, int position, StyleDetail detail) {
		this.fragment = fragment;
		this.position = position;
		this.detail = detail;
	}

	@Override
	public void run() {
		fragment.themeManager.updateStatus(detail.serverId, 1);
		detail.status = 1;
		fragment.goToUse(position, detail);
	}
}
