/*
 * Loads the preview bitmap on the calling thread, then moves to the UI thread to end the loading
 * state and either report failure or open a full-screen dialog showing the picture.
 */
package com.mivinex.pingke.module.theme;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.model.vo.StyleDetail;

/** Loads the theme's call-screen preview (previewUrl) and shows it full size over the page. */
public class PreviewLoaderRunnable implements Runnable {

	private final ThemeDetailActivity activity;
	private final StyleDetail detail;

	public PreviewLoaderRunnable(ThemeDetailActivity activity, StyleDetail detail) {
		this.activity = activity;
		this.detail = detail;
	}

	@Override
	public void run() {
		// A null previewUrl skips the load and is then handled the same as a failed load.
		final Bitmap bitmap = detail.previewUrl == null ? null : BitmapLoader.loadBitmap(detail.previewUrl);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// msgDone is sent on both paths, so the loading state ends before msgFailed goes
				// out or the dialog opens.
				activity.handler.sendEmptyMessage(activity.msgDone);
				if (bitmap == null) {
					activity.handler.sendEmptyMessage(activity.msgFailed);
					return;
				}
				ImageView view = new ImageView(activity);
				view.setImageBitmap(bitmap);
				Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				dialog.setContentView(view);
				dialog.show();
			}
		});
	}
}
