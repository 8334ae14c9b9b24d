package com.mivinex.plugin.call.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Bitmap decoding for the call screen; null when nothing decodes. */
public class BitmapDecoder {

	public static Bitmap decodeStream(BitmapFactory.Options options, InputStream in) {
		return BitmapFactory.decodeStream(in, null, options);
	}

	/** Decodes the file at 1/sampleSize of its size; width and height are not used. */
	public static Bitmap decodeSampled(Context context, String path, int sampleSize, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
