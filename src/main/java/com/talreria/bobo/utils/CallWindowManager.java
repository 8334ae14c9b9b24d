/*
 * Shows and hides one floating incoming-call panel drawn over other apps through the system
 * WindowManager. The view, the WindowManager and the layout params are kept in static fields
 * shared by both calls. Show adds a view only when none is held, and hide removes it and clears
 * the field so the next show builds a new one.
 */
package com.talreria.bobo.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.talreria.bobo.PingKeApp;
import com.talreria.bobo.view.AcceptCallWindow;

public class CallWindowManager {

    private static AcceptCallWindow acceptCallWindow;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;

    //显示接来电的浮窗
    public static void showAcceptCallWindow(){
        WindowManager manager = getWindowManager();
        ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        // The layout params are built once, so the height and offset come from the screen height
        // at the first show. With a 1920 px screen the panel is 844 px tall (1920 × 0.44) and
        // starts 290 px down (1920 / 6.6, truncated).
        if(acceptCallWindow == null){
            acceptCallWindow = new AcceptCallWindow(PingKeApp.getAppContext());
            if(layoutParams == null){
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                layoutParams.format = PixelFormat.RGBA_8888;
                // The panel takes no key focus, and touches outside it pass through to the windows
                // behind.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) (height*0.44);
                layoutParams.x = 0;
                layoutParams.y = (int) (height/6.6);
            }
            try {
                manager.addView(acceptCallWindow,layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the field on failure lets a later call try again instead of treating
                // the view as shown.
                acceptCallWindow = null;
            }
        }

    }

    public static void hideAcceptCallWindow(){
        if(acceptCallWindow != null){
            WindowManager manager = getWindowManager();
            manager.removeView(acceptCallWindow);
            acceptCallWindow = null;
        }
    }

    private static WindowManager getWindowManager(){
        if(windowManager == null){
            windowManager = (WindowManager) PingKeApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

}
