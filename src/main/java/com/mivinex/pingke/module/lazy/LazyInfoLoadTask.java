/*
 * Runs off the main thread for LazyDetailActivity. It posts show, then resolves the pack from the
 * intent. Each preview URL must exist as a file at its ImageFetcher cache path, and is downloaded
 * there when absent. Up to five pictures are decoded. Paths go to thumbnailPaths and bitmaps to
 * the handler before hide, so the pictures appear as the dialog goes.
 */
package com.mivinex.pingke.module.lazy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivinex.pingke.common.imagefetcher.cache.ImageFetcher;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.model.vo.LazyInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the pack LazyDetailActivity shows ("lazy_pic_data", or "lazy_id" looked up through the
 * server's list) and fetches its pictures (previewUrl: up to five URLs, comma-separated) into the
 * picture cache.
 */
public class LazyInfoLoadTask implements Runnable {

	private final LazyDetailActivity activity;

	public LazyInfoLoadTask(LazyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(LazyDetailActivity.MSG_SHOW);
		LazyInfo info = (LazyInfo) activity.getIntent().getSerializableExtra("lazy_pic_data");
		if (info == null) {
			// A missing lazy_id falls back to 0 for the lookup.
			info = activity.findLazyInfo(activity.getIntent().getLongExtra("lazy_id", 0));
		}
		List<String> paths = new ArrayList<String>();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		if (info != null && info.previewUrl != null) {
			for (String url : info.previewUrl.split(",")) {
				File file = new File(ImageFetcher.getInstance().getCachedPath(url));
				try {
					if (!file.exists()) {
						file.getParentFile().mkdirs();
						try (InputStream in = new URL(url).openStream()) {
							BitmapLoader.saveStream(in, file);
						}
					}
				} catch (Exception e) {
					// A failed fetch skips only that URL; the others still load.
					continue;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				// Only the first five pictures that decode are kept, and each URL is added
				// together with its bitmap so the two lists stay index-aligned.
				if (bitmap != null && bitmaps.size() < 5) {
					paths.add(url);
					bitmaps.add(bitmap);
				}
			}
		}
		activity.lazyInfo = info;
		activity.thumbnailPaths.addAll(paths);
		activity.handler.obtainMessage(LazyDetailActivity.MSG_UPDATE, bitmaps).sendToTarget();
		activity.handler.sendEmptyMessage(LazyDetailActivity.MSG_HIDE);
	}
}
