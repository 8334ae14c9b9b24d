package com.mivinex.pingke.common.net.http;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.talreria.bobo.PingKeApp;

/** Volley's ImageLoader for NetworkImageView, over one request queue and a memory cache of bitmaps. */
public class ImageLoaderHolder {

	private static RequestQueue queue;
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final ImageLoader imageLoader;

	public ImageLoaderHolder() {
		synchronized (ImageLoaderHolder.class) {
			if (queue == null) {
				queue = Volley.newRequestQueue(PingKeApp.getAppContext());
			}
		}
		imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/** Drops the cached pictures. */
	public void release() {
		cache.evictAll();
	}
}
