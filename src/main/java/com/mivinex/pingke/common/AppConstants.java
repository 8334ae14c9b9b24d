package com.mivinex.pingke.common;

import android.os.Environment;

public class AppConstants {

	/** Folder of the downloaded theme zips; ends with a separator, so a zip's file name is appended. */
	public static final String THEME_DIR = Environment.getExternalStorageDirectory() + "/pingke/theme/";

	/** Folder of the cached notice pictures; ends with a separator. */
	public static final String IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory() + "/pingke/image/";

	/** A theme's type text, by its optType. */
	public static final String[] optTypeNames = { "普通", "推荐", "热门", "最新" };

	/** Folder of the downloaded task apps; ends with a separator. */
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/pingke/download/";

	/** Folder of the downloaded lazy-pack zips (DownloadTaskService's); ends with a separator. */
	public static final String LAZY_DIR = DOWNLOAD_PATH;
}
