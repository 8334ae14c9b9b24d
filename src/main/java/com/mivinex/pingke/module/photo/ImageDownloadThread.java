/*
 * Runs off the main thread. It opens the picture's URL, streams it into filename through
 * BitmapLoader.saveStream, and posts SET_DONE or SET_FAILED to the activity's DetailsHandler,
 * which shows the toast on the main thread.
 */
package com.mivinex.pingke.module.photo;

import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.model.vo.DownloadInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** Fetches a picture into a file and tells the screen's handler how it went. */
class ImageDownloadThread extends Thread {

	private final PhotoDetailsActivity activity;
	private final String filename;
	private final DownloadInfo picture;

	ImageDownloadThread(PhotoDetailsActivity activity, String filename, DownloadInfo picture) {
		this.activity = activity;
		this.filename = filename;
		this.picture = picture;
	}

	@Override
	public void run() {
		boolean saved;
		// try-with-resources closes the stream on both paths; any exception, from a bad URL or a
		// failed write, counts as not saved.
		try (InputStream in = new URL(picture.url).openStream()) {
			BitmapLoader.saveStream(in, new File(filename));
			saved = true;
		} catch (Exception e) {
			saved = false;
		}
		// Exactly one message goes out on either path, so the user always gets a toast;
		// DetailsHandler reads only msg.what, not the filename in msg.obj.
		activity.handler.obtainMessage(saved ? DetailsHandler.SET_DONE : DetailsHandler.SET_FAILED, filename).sendToTarget();
	}
}
