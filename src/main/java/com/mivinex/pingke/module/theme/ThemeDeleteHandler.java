package com.mivinex.pingke.module.theme;

/** What the theme group's title button calls on the "mine" page: delete mode on or off. */
public interface ThemeDeleteHandler {

	void onDelete();
}
