package com.mivinex.pingke.module.theme.fragments;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A buy the server refused (coins are billing: never paid). */
public class ThemeBuyErrorCallback implements Runnable {

	private final BaseThemeFragment fragment;

	public ThemeBuyErrorCallback(BaseThemeFragment fragment, int position, StyleDetail detail) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.handler.sendEmptyMessage(fragment.msgCancelled);
	}
}
