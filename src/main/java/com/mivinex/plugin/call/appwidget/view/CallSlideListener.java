package com.mivinex.plugin.call.appwidget.view;

/** Told by IOSSlideView when the call is slid to answer or refused. */
public interface CallSlideListener {

	void onAnswer();

	void onRefuse();
}
