package com.mivinex.pingke.module.theme.fragments;

import android.content.Intent;

/** The title's delete button on the local page: delete mode on or off ("themedeleteaction"). */
public class ThemeDeleteHandler implements com.mivinex.pingke.module.theme.ThemeDeleteHandler {

	private final LocalThemeFragment fragment;
	private boolean deleting;

	public ThemeDeleteHandler(LocalThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDelete() {
		deleting = !deleting;
		fragment.getActivity().sendBroadcast(new Intent("themedeleteaction").putExtra("state", deleting));
	}
}
