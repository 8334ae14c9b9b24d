package com.mivinex.pingke.module.theme.fragments;

/** Reloads the page's list (its statuses changed). */
public class ThemeShowListTask extends ThemeLoadTask implements ThemeTask {

	public ThemeShowListTask(BaseThemeFragment fragment) {
		super(fragment);
	}
}
