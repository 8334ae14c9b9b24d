package com.mivinex.pingke.module.theme.fragments;

/** Runs a theme page's task on its own thread. */
public class ThemeTaskThread extends Thread {

	public ThemeTaskThread(LocalThemeFragment fragment, ThemeTask task) {
		super(task);
	}
}
