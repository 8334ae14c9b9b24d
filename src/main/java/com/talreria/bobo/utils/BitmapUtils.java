/*
 * Extracts the Bitmap backing a Drawable.
 */
package com.talreria.bobo.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    /**
     *  drawable转换bitmap
     */
    public static Bitmap drawableToBitmap(final Drawable drawable)
    {
        Bitmap bitmap = null;

        try {

            if (drawable != null) {
                // Only a BitmapDrawable works here. Any other Drawable type throws
                // ClassCastException, which is caught and printed, so the method returns null, as
                // it also does for a null drawable.
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bitmap = bd.getBitmap();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }
}
