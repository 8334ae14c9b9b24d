package com.mivinex.pingke.module.theme;

/** The VIP gate's answer after applying a theme: the use-success or plain success message. */
public class VipCallback {

	private final BaseThemeActivity activity;
	private final boolean isJump;

	public VipCallback(BaseThemeActivity activity, boolean isJump) {
		this.activity = activity;
		this.isJump = isJump;
	}

	public void onChecked() {
		activity.messageHandler.sendEmptyMessage(isJump || activity.isSetPhoto ? activity.MSG_USE_SUCCESS : activity.MSG_SUCCESS);
	}
}
