package com.mivinex.pingke.module.theme.fragments;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A theme's delete button on the local page: the delete dialog. */
public class AdapterDeleteListener {

	private final LocalThemeFragment.StateReceiver receiver;

	public AdapterDeleteListener(LocalThemeFragment.StateReceiver receiver) {
		this.receiver = receiver;
	}

	public void onDelete(StyleDetail detail) {
		LocalThemeFragment.showDeleteDialog(receiver.fragment, detail);
	}
}
