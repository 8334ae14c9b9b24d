package com.mivinex.pingke.module.photo;

import com.mivinex.pingke.model.vo.DownloadInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
		try (InputStream in = new URL(picture.url).openStream()) {
			Files.copy(in, new File(filename).toPath(), StandardCopyOption.REPLACE_EXISTING);
			saved = true;
		} catch (Exception e) {
			saved = false;
		}
		activity.handler.obtainMessage(saved ? DetailsHandler.SET_DONE : DetailsHandler.SET_FAILED, filename).sendToTarget();
	}
}
