package com.mivinex.pingke.common;

import android.os.Environment;

public class AppConstants {

	/** Folder of the downloaded theme zips; ends with a separator, so a zip's file name is appended. */
	public static final String THEME_DIR = Environment.getExternalStorageDirectory() + "/pingke/theme/";

	/** Folder of the downloaded task apps; ends with a separator. */
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/pingke/download/";
}
