package com.mivinex.pingke.common.sdk.callback;

import android.content.Intent;

/** Gets the result of a screen an SDK started. */
public interface ActivityResultHandler {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
