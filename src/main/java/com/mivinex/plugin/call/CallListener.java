package com.mivinex.plugin.call;

/** Told of the phone's call state: 1 new outgoing call, 2 idle, 3 off-hook, 7 ringing. */
public interface CallListener {

	void onCallStateChanged(int state);
}
