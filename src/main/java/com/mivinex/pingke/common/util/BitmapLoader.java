package com.mivinex.pingke.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapLoader {

	/** The UMENG_CHANNEL meta-data of the manifest's application entry; null when it has none. */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The part of url after its last '/'. */
	public static String getFileNameFromUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** dp to pixels at the screen's density, rounded. */
	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Copies the file at path into dir (made if missing) as name; false when the copy fails. */
	public static boolean saveFileToDir(String path, File dir, String name) {
		dir.mkdirs();
		try (InputStream in = new FileInputStream(path)) {
			saveStream(in, new File(dir, name));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Writes what in holds into target. */
	public static void saveStream(InputStream in, File target) throws IOException {
		try (OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		}
	}
}
