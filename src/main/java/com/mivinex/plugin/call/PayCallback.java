package com.mivinex.plugin.call;

/** The result of a call-screen preview or theme load: 0 is success. */
public interface PayCallback {

	void onResult(int code);
}
