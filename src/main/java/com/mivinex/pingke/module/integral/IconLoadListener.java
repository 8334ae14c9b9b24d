package com.mivinex.pingke.module.integral;

import android.graphics.Bitmap;

/** Gets each picture that IconLoader loaded, on IconLoader's thread. */
interface IconLoadListener {

	void onIconLoaded(String url, Bitmap bitmap);
}
