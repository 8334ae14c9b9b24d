package com.mivinex.pingke.common.download;

import com.mivinex.pingke.common.AppConstants;

import java.io.File;
import java.io.IOException;

/** The file that ApkDownloadService downloads an app into: DOWNLOAD_PATH/<app name>.apk. */
public class ApkFiles {

	public static File apkFile;

	/** Makes the folder and the (empty) file for appName; false when they can't be made. */
	public static boolean createApkFile(String appName) {
		File dir = new File(AppConstants.DOWNLOAD_PATH);
		apkFile = new File(dir, appName + ".apk");
		try {
			return (dir.isDirectory() || dir.mkdirs()) && (apkFile.isFile() || apkFile.createNewFile());
		} catch (IOException e) {
			return false;
		}
	}
}
