package com.mivinex.pingke.common.imagefetcher.cache;

import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.util.BitmapLoader;

/** Where the pictures fetched from the server are kept: IMAGE_CACHE_DIR, under their file names. */
public class ImageFetcher {

	private static final ImageFetcher instance = new ImageFetcher();

	public static ImageFetcher getInstance() {
		return instance;
	}

	public String getCachedPath(String url) {
		return AppConstants.IMAGE_CACHE_DIR + BitmapLoader.getFileNameFromUrl(url);
	}

	/** Drops the pictures held in memory for the screens (the shared cache of ImageLoaderHolder). */
	public void release() {
		new com.mivinex.pingke.common.net.http.ImageLoaderHolder().release();
	}
}
