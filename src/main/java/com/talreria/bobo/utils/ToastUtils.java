/*
 * Shows short toasts on the main thread through one shared main-looper Handler. showToast reuses a
 * single static Toast and updates its text, so repeated calls replace the visible message instead
 * of stacking. showToastOnMainThread creates a new toast on every call.
 */
package com.talreria.bobo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;
    private static String lastMessage = "";
    private static String lastTitle = "";

    /**
     * 复用同一个Toast实例，只弹一个
     *
     * @param context ctx
     * @param message 消息
     */
    public static void showToast(final Context context, String message) {
        // The runnable reads lastMessage when it runs, not when it is posted, so several calls
        // queued before the main thread gets to them all show the newest message.
        if (!TextUtils.equals(lastMessage, message)) {
            lastMessage = message;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The shared toast is built once with the first caller's application context and
                // then only has its text changed.
                if (toast == null) {
                    toast = Toast.makeText(context.getApplicationContext(), lastMessage, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast.setText(lastMessage);
                    toast.show();
                }
            }
        });
    }

    // 空实现，不做任何操作
    public static void showToastQuietly(Context context, String message) {
    }

    // 空实现，不做任何操作
    public static void showToastSilently(Context context, String message) {
    }

    /**
     * 在主线程中弹出Toast
     *
     * @param ctx     上下文
     * @param message 消息
     */
    public static void showToastOnMainThread(final Context ctx, final String message) {
        // A new Toast per call means rapid calls queue up one after another.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
