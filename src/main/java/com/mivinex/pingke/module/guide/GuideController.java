package com.mivinex.pingke.module.guide;

/** A screen's first-run guide: whether it is still due, and showing or hiding it. */
public interface GuideController {

	boolean isReached();

	boolean shouldShow();

	void show();

	void hide();

	void dismiss();
}
