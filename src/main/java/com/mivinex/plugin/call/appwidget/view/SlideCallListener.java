/*
 * Turns the slide bar's answer and refuse gestures into telephony actions and changes to the call
 * screen, which is held by ThemeManager.
 */
package com.mivinex.plugin.call.appwidget.view;

import com.mivinex.plugin.call.module.audio.controller.CallAudioController;
import com.mivinex.plugin.call.module.theme.ThemeManager;

/** Slide to answer: answers and shows the hang-up bar; refuse: ends the call. */
class SlideCallListener implements CallSlideListener {

	private final IosCallShowView view;

	SlideCallListener(IosCallShowView view) {
		this.view = view;
	}

	@Override
	public void onAnswer() {
		view.answered = true;
		CallAudioController.answer(view.context);
		// refresh(false) rebuilds the call screen with the hang-up bar; it does nothing when no
		// call screen is shown.
		ThemeManager.getInstance(view.context).refresh(false);
	}

	@Override
	public void onRefuse() {
		CallAudioController.endCall(view.context);
		// Removes the call screen at once instead of waiting for the next call state change.
		ThemeManager.getInstance(view.context).setActive(false);
	}
}
