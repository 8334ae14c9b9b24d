/*
 * Finds the caller picture from the stored preferences in this order: a stored photo file, then an
 * already extracted theme image, then the theme zip, downloaded from a URL or read from a local
 * path. The result is kept in the picture field, which getPicturePath reads. A download finishes
 * on its own thread, so getPicturePath stays null for a call that starts before the download ends.
 */
package com.mivinex.plugin.call.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The caller picture: the first image of the theme zip in use (CallPluginHelper.setTheme), kept
 * as files/call_theme/<theme id>.img. A theme given as a URL is downloaded first.
 */
public class PictureStore {

	private static final PictureStore instance = new PictureStore();
	private File picture;

	public static PictureStore getInstance() {
		return instance;
	}

	/** Makes the theme picture ready; a download runs on its own thread. */
	public void preDownload(Context context, String number) {
		android.content.SharedPreferences prefs = context.getSharedPreferences("call_plugin", Context.MODE_PRIVATE);
		final String id = prefs.getString("theme_id", null);
		final String path = prefs.getString("theme_path", null);
		String photo = prefs.getString("photo", null);
		// A photo that exists as a file takes precedence over any theme.
		if (photo != null && new File(photo).isFile()) {
			picture = new File(photo);
			return;
		}
		if (id == null || path == null) {
			// Cleared so that a picture from an earlier theme is not shown.
			picture = null;
			return;
		}
		final File dir = new File(context.getFilesDir(), "call_theme");
		// Every non-word character in the id becomes an underscore, keeping the id one file name:
		// "a/b.1" gives a_b_1.img.
		final File target = new File(dir, id.replaceAll("\\W", "_") + ".img");
		if (target.isFile()) {
			picture = target;
		} else if (path.startsWith("http")) {
			new Thread() {
				@Override
				public void run() {
					try {
						File zip = new File(dir, id.replaceAll("\\W", "_") + ".zip");
						// The downloaded zip is saved next to the image and kept.
						copy(new URL(path).openStream(), zip);
						extract(zip, target);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			// A local zip path is extracted on the caller's thread.
			extract(new File(path), target);
		}
	}

	private void extract(File zip, File target) {
		try {
			ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
			try {
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					// Only the first entry ending in .jpg, .jpeg or .png is copied; if no entry
					// matches, picture keeps its earlier value.
					if (entry.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
						copy(in, target);
						picture = target;
						return;
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void copy(InputStream in, File target) throws java.io.IOException {
		target.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}

	/** Null when the theme has no picture ready. */
	public String getPicturePath() {
		return picture != null && picture.isFile() ? picture.getPath() : null;
	}
}
