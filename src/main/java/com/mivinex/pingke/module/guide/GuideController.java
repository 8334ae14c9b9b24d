package com.mivinex.pingke.module.guide;

/** A screen's first-run guide: shown until the user has been through it. */
public interface GuideController {

	boolean shouldShowGuide();

	void showGuide();

	void hideGuide();

	/** Whether the guide is shown on later starts. */
	void setShowGuide(boolean show);
}
