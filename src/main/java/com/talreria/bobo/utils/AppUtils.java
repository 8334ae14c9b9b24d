/*
 * Static helpers over Android system services, with no state shared between calls. They read this
 * app's version through PingKeApp's application context, resolve an image Uri to a file path, and
 * measure another package's size through an asynchronous callback. They also register an audio
 * file as the default ringtone, storing its path in ConfigPrefs and posting an event on RxBus, and
 * they check the network, installed packages and running services. The rest list user-installed
 * apps and launch an app's launcher activity.
 */
package com.talreria.bobo.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talreria.bobo.PingKeApp;
import com.talreria.bobo.bean.AppInfo;
import com.talreria.bobo.bean.event.OptionalThemeSelectedEvent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUtils {
    // 获取当前App版本名称
    public static String getVersionName() {
        // Stays "" when the package lookup throws; the exception is printed and swallowed, so
        // callers get an empty string instead of an error.
        String versionName = "";
        try {
            PackageInfo pinfo = PingKeApp.getAppContext().getPackageManager().
                    getPackageInfo(PingKeApp.getAppContext().getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 根据系统中的图片Uri得到真实的图片路径
     *
     * @param context 上下文
     * @param uri     图片Uri
     */
    public static String getImagePathFromUri(Context context, Uri uri) {
        // Null comes back for a null uri, a null cursor, a row count other than one, or any
        // exception such as a missing DATA column from getColumnIndexOrThrow; the finally block
        // closes the cursor even on the early returns.
        String imagePath = null;
        if (uri != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor == null) {
                    return null;
                }
                int count = cursor.getCount();
                // Only a result of exactly one row is read; zero or several rows leave imagePath
                // null.
                if (count == 1) {
                    if (!cursor.moveToFirst()) {
                        return null;
                    }
                    imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return imagePath;
    }

    /**
     * Receives the byte total computed in getPackageSize; it is not called at all if the
     * reflective lookup or invoke fails.
     */
    public interface PackageSizeCallback {
        void onSizeCalculated(long size);
    }

    // 利用反射获取app大小
    public static void getPackageSize(Context context, String pkgName, final PackageSizeCallback callback) {
        try {
            // getPackageSizeInfo is hidden from the public SDK, so it is looked up by name on the
            // runtime PackageManager class; if it is absent, the exception is logged and the
            // callback never fires.
            Method getPkgSizeMethod = context.getPackageManager().getClass().getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);

            getPkgSizeMethod.invoke(context.getPackageManager(), pkgName,
                    new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                            // Total is code plus data plus cache, e.g. 10 MB code, 3 MB data and 1
                            // MB cache report 14 MB.
                            long size = pStats.codeSize + pStats.dataSize + pStats.cacheSize;
                            callback.onSizeCalculated(size);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("getPackageSizeInfo", "getPackageSizeInfo: ", e);
        }
    }

    /**
     * Registers ringPath in MediaStore as a ringtone-only audio entry, makes it the system default
     * ringtone, persists the path, then notifies subscribers.
     */
    public static void setRingtone(String ringPath) {
        Logger.logWarning("ringTest", "==setRingtone==");
        Context context = PingKeApp.getAppContext();
        File ringFile = new File(ringPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringFile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // The content Uri is chosen from the file path, so the row goes to the MediaStore volume
        // that holds the file.
        Uri toneUri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
        ContentResolver cr = context.getContentResolver();
        // Removing any existing row with this DATA value first keeps a second call for the same
        // file from inserting a duplicate entry.
        cr.delete(toneUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringPath});
        // The Uri of the freshly inserted row is what becomes the default ringtone, so this insert
        // must come before setActualDefaultRingtoneUri.
        Uri uri = cr.insert(toneUri, values);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        // The path is saved and the event posted only after the ringtone is set, so subscribers
        // reading "ringtone_path" see the new value.
        ConfigPrefs.putString(context, "ringtone_path", ringPath);
        RxBus.getInstance().post(new OptionalThemeSelectedEvent());
    }

    /**
     * 判断当前网络是否可用
     *
     * @param context 上下文
     * @return 布尔值，true:可用，false:不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context or no active network both give false.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager pm = PingKeApp.getAppContext().getPackageManager();
        boolean installed;
        try {
            // Only the lookup's success matters: NameNotFoundException means not installed, and
            // the returned PackageInfo is discarded.
            pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static int getVersionCode() {
        // Stays 0 when the lookup throws.
        int versionCode = 0;
        try {
            PackageInfo pinfo = PingKeApp.getAppContext().getPackageManager().getPackageInfo(PingKeApp.getAppContext().getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取默认铃声
     *
     * @param context 上下文对象
     * @return 默认铃声Uri
     */
    public static Uri getDefaultRingtoneUri(Context context) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * 服务是否在运行中
     *
     * @return true:运行中 false:未运行
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        // serviceName must be the fully qualified class name, since it is compared against
        // ComponentName.getClassName(); on newer Android versions getRunningServices reports only
        // the caller's own services.
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> lists = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : lists) {
            if (serviceName.equals(info.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 获取手机安装的用户应用
     *
     * @param context 上下文
     * @return 用户应用列表
     */
    public static List<AppInfo> getInstalledUserApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pis = pm.getInstalledPackages(0);
        List<AppInfo> appList = new ArrayList<>();
        for (PackageInfo packageInfo : pis) {
            // 判断是否是系统程序
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }
            // 排除当前应用
            if (TextUtils.equals(packageInfo.packageName, context.getPackageName())) {
                continue;
            }

            long lastUpdateTime = packageInfo.lastUpdateTime;
            // Label and icon are loaded eagerly for every kept package, so the call can be slow on
            // devices with many apps.
            String label = packageInfo.applicationInfo.loadLabel(pm).toString();
            Drawable d = packageInfo.applicationInfo.loadIcon(pm);
            final String packageName = packageInfo.packageName;
            AppInfo appInfo = new AppInfo();
            appInfo.setLastUpdateTime(lastUpdateTime);
            appInfo.setAppLabel(label);
            appInfo.setPkgName(packageName);
            appInfo.setAppIcon(d);
            appList.add(appInfo);
        }
        return appList;
    }

    /**
     * 启动应用
     *
     * @param appPkgName 应用程序包名
     * @return true:启动成功 false:启动失败
     */
    public static boolean launchApp(Context ctx, String appPkgName) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi = null;
        try {
            // An unknown package leaves pi null and the method returns false without trying to
            // launch.
            pi = pm.getPackageInfo(appPkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            return false;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        // Only the first launcher activity found in the package is started; a package with none
        // returns false.
        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
        Iterator<ResolveInfo> iterator = apps.iterator();
        if (iterator.hasNext()) {
            ResolveInfo ri = iterator.next();
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String name = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageName, name);
                intent.setComponent(cn);
                // NEW_TASK is required because ctx may be a non-Activity context such as the
                // application or a service.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                return true;
            }
        }
        return false;
    }

}
