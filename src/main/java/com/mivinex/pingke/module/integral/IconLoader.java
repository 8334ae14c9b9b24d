/*
 * Runs one task on TaskExecutor that fetches the URLs in array order, decodes each to a Bitmap and
 * hands every decoded picture to the listener on that same background thread.
 */
package com.mivinex.pingke.module.integral;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivinex.pingke.common.util.TaskExecutor;

import java.io.InputStream;
import java.net.URL;

/** Loads pictures by URL on a background thread; each loaded one goes to the listener. */
class IconLoader {

	static void load(Context context, final IconLoadListener listener, final String[] urls) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				for (String url : urls) {
					if (url == null) {
						continue;
					}
					// A null URL is skipped and a failure on one URL is only printed, so the rest
					// are still tried; a stream that decodes to null gives no callback.
					try (InputStream in = new URL(url).openStream()) {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						if (bitmap != null) {
							listener.onIconLoaded(url, bitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
