package com.mivinex.pingke.common.net.http;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.talreria.bobo.PingKeApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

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
	private final LruCache<String, Bitmap> bitmaps;

	public ImageLoaderHolder() {
		this(cache);
	}

	/** A loader with a memory cache of its own, of cacheMb megabytes, emptied by release(). */
	public ImageLoaderHolder(int cacheMb) {
		this(new LruCache<String, Bitmap>(cacheMb * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		});
	}

	private ImageLoaderHolder(final LruCache<String, Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
		synchronized (ImageLoaderHolder.class) {
			if (queue == null) {
				queue = Volley.newRequestQueue(PingKeApp.getAppContext());
			}
		}
		imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			public Bitmap getBitmap(String url) {
				return bitmaps.get(url);
			}

			public void putBitmap(String url, Bitmap bitmap) {
				bitmaps.put(url, bitmap);
			}
		});
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * A file holding the cached bitmap of key ("#W<width>#H<height>" + url, the size it was loaded
	 * at), written in the cache folder; null when it is not cached.
	 */
	public String getCachedFilePath(String key) {
		for (Map.Entry<String, Bitmap> entry : bitmaps.snapshot().entrySet()) {
			if (entry.getKey().replaceFirst("#S\\d+", "").equals(key)) {
				File file = new File(PingKeApp.getAppContext().getCacheDir(), Integer.toHexString(key.hashCode()) + ".jpg");
				try (FileOutputStream out = new FileOutputStream(file)) {
					entry.getValue().compress(Bitmap.CompressFormat.JPEG, 95, out);
					return file.getPath();
				} catch (IOException e) {
					return null;
				}
			}
		}
		return null;
	}

	public void release() {
		bitmaps.evictAll();
	}
}
