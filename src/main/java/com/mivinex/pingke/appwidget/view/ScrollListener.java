package com.mivinex.pingke.appwidget.view;

/** Told when OverGridView's grid is scrolled to its last row. */
public interface ScrollListener {
	void onScrollToBottom();
}
