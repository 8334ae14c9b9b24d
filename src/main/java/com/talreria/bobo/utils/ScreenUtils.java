/*
 * Reads screen width, height and density from the application's display metrics.
 */
package com.talreria.bobo.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.talreria.bobo.PingKeApp;

public class ScreenUtils {
    public static int getScreenWidth() {
        Resources resources = PingKeApp.getAppContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(){
        return PingKeApp.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp) {
        float density = PingKeApp.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

}
