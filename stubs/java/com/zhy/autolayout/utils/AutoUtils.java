// Stand-in for the AutoLayout library (com.zhy.autolayout), written for this project.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    /**
     * AutoLayout scales a view's sizes from the design size declared in the manifest
     * (design_width / design_height meta-data). This app declares none, so the view is left as
     * it is: a no-op.
     */
    public static void autoSize(View view) {
    }
}
