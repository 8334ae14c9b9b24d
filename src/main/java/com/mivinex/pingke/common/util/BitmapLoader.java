package com.mivinex.pingke.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mivinex.pingke.common.AppConstants;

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

	/** The picture at url, fetched on the calling thread; null when it can't be had. */
	public static android.graphics.Bitmap loadBitmap(String url) {
		try (InputStream in = new java.net.URL(url).openStream()) {
			return android.graphics.BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	private static final java.util.concurrent.atomic.AtomicLong downloadIds = new java.util.concurrent.atomic.AtomicLong();

	/**
	 * Queues the download of url into AppConstants.THEME_DIR (under its file name) and returns the
	 * download's id. The file appears there only whole and with the given md5; until then it is
	 * name + ".part".
	 */
	public static long downloadFile(Context context, final String url, final String md5) throws IOException {
		final File dir = new File(AppConstants.THEME_DIR);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("can't create " + dir);
		}
		TaskExecutor.getInstance().executeDownload(new Runnable() {
			public void run() {
				File file = new File(dir, getFileNameFromUrl(url));
				File part = new File(dir, file.getName() + ".part");
				try (InputStream in = new java.net.URL(url).openStream();
						OutputStream out = new FileOutputStream(part)) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} catch (IOException e) {
					part.delete();
					return;
				}
				if (!FileChecksum.verify(part.getPath(), md5) || !part.renameTo(file)) {
					part.delete();
				}
			}
		});
		return downloadIds.incrementAndGet();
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

	/** Where the app of task id is downloaded. */
	public static String getLocalPath(long id) {
		return AppConstants.DOWNLOAD_PATH + id + ".apk";
	}

	/** The launch's own work: the notice poll starts with it. */
	public static void onLaunch(android.app.Activity activity) {
		activity.startService(new android.content.Intent(activity, com.mivinex.pingke.service.NotificationService.class));
	}

	@android.annotation.SuppressLint("MissingPermission")
	public static String getDeviceId(Context context) {
		try {
			return String.valueOf(((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	/** The channel the app was published on ("" without one). */
	public static String getChannelId(Context context) {
		String channel = getChannel(context);
		return channel == null ? "" : channel;
	}

	/** date as yyyy-MM-dd. */
	public static String formatDate(java.util.Calendar date) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(date.getTime());
	}

	/** Whether a network is connected. */
	public static boolean isNetworkAvailable(Context context) {
		return com.mivinex.plugin.statistics.common.StatisticsUtils.isNetworkAvailable(context);
	}
}
