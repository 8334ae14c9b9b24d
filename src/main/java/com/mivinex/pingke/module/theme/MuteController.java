package com.mivinex.pingke.module.theme;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mivinex.plugin.call.common.config.CallPluginState;

/**
 * The preview's mute button: the call plug-in's mute setting, toggled while previewing and put
 * back as it was when the screen closes.
 */
public class MuteController {

	private final CallPluginState mute;
	private final boolean wasMuted;

	public MuteController(Activity activity) {
		mute = CallPluginState.getInstance(activity.getApplicationContext());
		wasMuted = mute.isMuted(false);
	}

	public void toggle(TextView button) {
		boolean muted = !mute.isMuted(false);
		mute.setMuted(muted);
		button.setText(muted ? "取消静音" : "静音");
	}

	/** Applying a theme leaves the ring on. */
	public void reset() {
		mute.setMuted(false);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void release() {
		mute.setMuted(wasMuted);
	}

	public void unregister() {
	}
}
