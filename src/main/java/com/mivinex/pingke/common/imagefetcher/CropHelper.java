package com.mivinex.pingke.common.imagefetcher;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Crops a photo to the caller picture's shape (3:4, at most 480 x 640) and hands the result to onActivityResult. */
public class CropHelper {

	public static void startCrop(Activity activity, int requestCode, Uri in, Uri out) {
		int result = Activity.RESULT_CANCELED;
		try {
			InputStream input = activity.getContentResolver().openInputStream(in);
			Bitmap src = BitmapFactory.decodeStream(input);
			input.close();
			int w = Math.min(src.getWidth(), src.getHeight() * 3 / 4);
			int h = w * 4 / 3;
			Bitmap part = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
			Bitmap crop = w > 480 ? Bitmap.createScaledBitmap(part, 480, 640, true) : part;
			OutputStream output = new FileOutputStream(out.getPath());
			crop.compress(Bitmap.CompressFormat.JPEG, 90, output);
			output.close();
			result = Activity.RESULT_OK;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			activity.createPendingResult(requestCode, new Intent(), PendingIntent.FLAG_ONE_SHOT).send(result);
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
}
