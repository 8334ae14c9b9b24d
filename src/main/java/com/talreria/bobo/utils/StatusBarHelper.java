/*
 * Colours the status bar area by adding a plain View to the activity's decor view, as wide as the
 * window, as tall as the system status bar and pinned to the top. The view starts hidden;
 * setTintEnabled shows it, and setTintResource or setTintColor paint its background. WindowInfo
 * reads the height once, when the helper is built.
 */
package com.talreria.bobo.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在窗口的DecorView顶部加一个状态栏高度的View，背景即着色
 */
public class StatusBarHelper {
    private WindowInfo windowInfo;
    private View tintView;

    public StatusBarHelper(Activity activity) {
        windowInfo = new WindowInfo(activity.getResources());
        tintView = new View(activity);
        tintView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                windowInfo.getStatusBarHeight(), Gravity.TOP));
        // Hidden until setTintEnabled(true), so building the helper alone changes nothing on
        // screen.
        tintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView);
    }

    public void setTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintResource(int colorRes) {
        tintView.setBackgroundResource(colorRes);
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }

    public WindowInfo getWindowInfo() {
        return windowInfo;
    }

    public static class WindowInfo {
        private int statusBarHeight;

        WindowInfo(Resources res) {
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            // If the platform dimension is not found, the id is 0 and the height stays 0, so the
            // tint view gets zero height.
            if (id > 0) {
                statusBarHeight = res.getDimensionPixelSize(id);
            }
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }
    }
}
