/*
 * Does the whole crop in onCreate and finishes straight away. Any exception leaves the result
 * unset, so the caller gets the default RESULT_CANCELED.
 */
package com.mivinex.pingke.common.imagefetcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture at the intent's data to 3:4 around its centre (at most 480 x 640) into the file
 * of EXTRA_OUTPUT; RESULT_OK when done. Shows nothing.
 */
public class CropActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			InputStream input = getContentResolver().openInputStream(getIntent().getData());
			Bitmap src = BitmapFactory.decodeStream(input);
			input.close();
			// This is the widest 3:4 window that fits. For a 1000 x 1000 picture, w = min(1000,
			// 750) = 750 and h = 1000, cut from x = 125, y = 0.
			int w = Math.min(src.getWidth(), src.getHeight() * 3 / 4);
			int h = w * 4 / 3;
			Bitmap part = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
			Bitmap crop = w > 480 ? Bitmap.createScaledBitmap(part, 480, 640, true) : part;
			OutputStream output = new FileOutputStream(((Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			crop.compress(Bitmap.CompressFormat.JPEG, 90, output);
			output.close();
			// Only reached when every step above succeeded.
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
