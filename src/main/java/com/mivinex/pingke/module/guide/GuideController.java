package com.mivinex.pingke.module.guide;

/**
 * A screen's first-run guide: shown until the user has been through it. The old home calls the
 * *Guide forms, the theme screens the short ones.
 */
public interface GuideController {

	boolean shouldShowGuide();

	void showGuide();

	void hideGuide();

	/** Whether the guide is shown on later starts. */
	void setShowGuide(boolean show);

	/** The user has been through the guide. */
	boolean isReached();

	boolean shouldShow();

	void show();

	void hide();

	/** Hides the guide for good. */
	void dismiss();
}
