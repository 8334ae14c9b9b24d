package com.mivinex.pingke.common.util;

import com.mivinex.pingke.common.AppConstants;

import java.io.File;

/** Files of the photo pages. */
public class FileUtils {

	/** A new file for a cropped photo, in the image folder. */
	public static File createCropFile() {
		File dir = new File(AppConstants.IMAGE_CACHE_DIR);
		dir.mkdirs();
		return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
	}
}
