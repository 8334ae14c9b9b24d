package com.mivinex.pingke.module.theme.fragments;

import com.mivinex.pingke.model.vo.StyleDetail;

import java.util.List;

/** Loads the page's themes off the main thread and shows them on it. */
public class ThemeLoadTask implements Runnable {

	private final ThemeBaseFragment fragment;

	public ThemeLoadTask(ThemeBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		final List<StyleDetail> list = fragment.fetchThemes();
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fragment.showThemes(list);
			}
		});
	}
}
