package com.mivinex.pingke.common.imagefetcher;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.net.Uri;

/** Crops a photo to the caller picture's shape (CropActivity); the result reaches the activity's onActivityResult. */
public class CropHelper {

	public static void startCrop(Activity activity, int requestCode, Uri in, Uri out) {
		activity.startActivityForResult(new Intent(activity, CropActivity.class).setData(in)
				.putExtra(MediaStore.EXTRA_OUTPUT, out), requestCode);
	}
}
