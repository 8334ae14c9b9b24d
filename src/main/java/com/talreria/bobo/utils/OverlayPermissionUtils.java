/*
 * Checks whether the app may draw over other apps through AppOpsManager, and opens the settings
 * screen where the user can grant that.
 */
package com.talreria.bobo.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * 悬浮窗权限检查与设置页跳转
 */
public class OverlayPermissionUtils {

    /**
     * @param op AppOps编号，悬浮窗为24（OP_SYSTEM_ALERT_WINDOW），仅6.0以下使用
     */
    public static boolean hasOverlayPermission(Context context, int op) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp is looked up by reflection; if the lookup or the call fails for any reason,
            // the catch below returns true, so such a failure counts as granted.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Only MODE_ALLOWED counts as granted; an ignored, errored or default mode returns
            // false.
            return (Integer) checkOp.invoke(manager, op, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // 4.4以下没有AppOps，权限在安装时已授予
            return true;
        }
    }

    public static void openOverlaySettings(Context context) {
        // 6.0以下没有悬浮窗设置页，打开应用详情页
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        // The package: URI points either settings screen at this app rather than at the full app
        // list.
        Intent intent = new Intent(action, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
