/*
 * Dispatches the call screen's button clicks by view id. Hang-up ends the call and hides the
 * screen, and hands-free toggles the speaker. The two link buttons record a click and open their
 * URL, and any other id hides the screen.
 */
package com.mivinex.plugin.call.appwidget.view;

import android.view.View;

import com.mivinex.plugin.call.common.statistics.LogTypeE;
import com.mivinex.plugin.call.common.statistics.StatisticsHelper;
import com.mivinex.plugin.call.module.audio.controller.CallAudioController;
import com.mivinex.plugin.call.module.theme.ThemeManager;

/** The call screen's buttons: hang up, keyboard, hands-free, call info, visit more, exit. */
class ButtonClickListener implements View.OnClickListener {

	private final IosCallShowView view;

	ButtonClickListener(IosCallShowView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 10003: // hang up
			CallAudioController.endCall(view.context);
			ThemeManager.getInstance(view.context).setActive(false);
			break;
		case 10005: // hands-free
			// The button's selected state is set from the value toggleSpeaker returns, so its look
			// follows the speaker state after the toggle.
			view.freeUpButton.setSelected(CallAudioController.toggleSpeaker(view.context));
			break;
		case 10006:
			StatisticsHelper.record(view.context, LogTypeE.AD_CLICK_INFO, view.callInfoUrl);
			view.openUrl(view.callInfoUrl);
			break;
		case 10007:
			StatisticsHelper.record(view.context, LogTypeE.AD_CLICK_INFO, view.visitMoreUrl);
			view.openUrl(view.visitMoreUrl);
			break;
		default: // 10004 keyboard (the phone's own dial pad) and 10008 exit
			ThemeManager.getInstance(view.context).setActive(false);
			break;
		}
	}
}
