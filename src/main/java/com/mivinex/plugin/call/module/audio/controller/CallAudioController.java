package com.mivinex.plugin.call.module.audio.controller;

import android.content.Context;
import android.media.AudioManager;
import android.telecom.TelecomManager;

import com.mivinex.plugin.call.common.config.CallPluginState;

/** The call's audio and the answer / end actions of the call screen. */
public class CallAudioController {

	/** Speaker off, and the ring unmuted if the plug-in muted it. */
	public static void release(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setSpeakerphoneOn(false);
		if (CallPluginState.getInstance(context).isMuted(false)) {
			am.setStreamMute(AudioManager.STREAM_RING, false);
			CallPluginState.getInstance(context).setMuted(false);
		}
	}

	/** Turns the speaker on or off; returns the new state. */
	public static boolean toggleSpeaker(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setSpeakerphoneOn(!am.isSpeakerphoneOn());
		return am.isSpeakerphoneOn();
	}

	public static void answer(Context context) {
		try {
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void endCall(Context context) {
		try {
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
