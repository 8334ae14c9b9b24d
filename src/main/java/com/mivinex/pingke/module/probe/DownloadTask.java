/*
 * Downloads on its own thread, started by start(). It streams game.fileUrl into
 * Downloads/<pack>.apk and shows "下载中", then a percentage at each tenth of the size, on the game's
 * button. Every outcome goes back to the main thread, which removes the task from
 * activity.downloadTasks. A failed or stopped download sets the button back to "下载". A finished
 * one shows "安装", adds the package to pendingPackages, sets needsReload and opens the installer on
 * the file. stop() only sets a flag, which the loop checks before each read.
 */
package com.mivinex.pingke.module.probe;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.mivinex.pingke.model.vo.GameListInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads a game's APK into the downloads folder, showing the progress on the game's button, then
 * hands the file to the installer and marks the list for a reload. stop() ends it early.
 */
class DownloadTask implements Runnable {

	private final ProbeActivity activity;
	private final int position;
	private final GameListInfo game;
	/**
	 * volatile because stop() is called on a different thread from the loop that reads the flag.
	 */
	private volatile boolean stopped;

	DownloadTask(ProbeActivity activity, int position, GameListInfo game) {
		this.activity = activity;
		this.position = position;
		this.game = game;
	}

	void start() {
		new Thread(this).start();
	}

	void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), game.pack + ".apk");
		boolean done = false;
		try {
			// The result of mkdirs is not checked; if the folder can't be made, FileOutputStream
			// throws and the download counts as failed.
			file.getParentFile().mkdirs();
			URLConnection connection = new URL(game.fileUrl).openConnection();
			// This is -1 when the server sends no length; the loop then shows no percentages, only
			// "下载中".
			long total = connection.getContentLength();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				long read = 0;
				showText("下载中");
				// read returns -1 at the end of the stream. stop() takes effect once the read in
				// progress returns.
				for (int n; !stopped && (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
					// Shows a value only when a tenth boundary is crossed. For example, with total
					// 1000, read 95 and n 10: 105*10/1000=1 is greater than 95*10/1000=0, so "10%"
					// is shown (105*100/1000).
					if (total > 0 && (read + n) * 10 / total > read * 10 / total) {
						showText((read + n) * 100 / total + "%");
					}
					read += n;
				}
			}
			// A stopped loop counts as not finished, even though the bytes read so far are already
			// in the file.
			done = !stopped;
		} catch (Exception e) {
			done = false;
		}
		final boolean finished = done;
		final File apk = file;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The task is removed on every outcome, before the button is updated.
				activity.downloadTasks.remove(game.pack);
				if (!finished) {
					activity.setGameButtonText(position, "下载");
					return;
				}
				activity.setGameButtonText(position, "安装");
				activity.pendingPackages.add(game.pack);
				activity.needsReload = true;
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(install);
			}
		});
	}

	private void showText(final String text) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.setGameButtonText(position, text);
			}
		});
	}
}
