package com.mivinex.pingke.common.imagefetcher.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.util.TaskExecutor;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Loads a picture from its URL on a background thread and hands the bitmap to the main thread. */
public class ImageLoader {

	/** Gets the bitmap, or null when every try failed. */
	public interface ImageCallback {
		void onImageLoaded(String url, Bitmap bitmap);
	}

	private static final ImageLoader instance = new ImageLoader();

	private final OkHttpClient client = new OkHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static ImageLoader getInstance() {
		return instance;
	}

	/** Loads url with up to tries attempts. */
	public void loadImage(final String url, final int tries, final ImageCallback callback) {
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				for (int i = 0; i < tries && bitmap == null && url != null; i++) {
					try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
						if (response.isSuccessful()) {
							byte[] bytes = response.body().bytes();
							bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						}
					} catch (IOException | IllegalArgumentException e) {
						AppLog.d("ImageLoader", url + ": " + e);
					}
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					public void run() {
						callback.onImageLoaded(url, result);
					}
				});
			}
		});
	}
}
