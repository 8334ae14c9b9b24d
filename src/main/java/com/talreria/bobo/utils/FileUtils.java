/*
 * Builds a view intent whose MIME type is guessed from the file extension, picks a cache
 * directory, writes a Bitmap as PNG into a folder, and reads a text asset into one string.
 * getOpenFileIntent depends on the private extension lookup. The two save methods share the same
 * input checks and write steps and differ only in what they return.
 */
package com.talreria.bobo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.talreria.bobo.PingKeApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件工具类
 */
public class FileUtils {


    /**
     * 获取打开文件的Intent
     */
    public static Intent getOpenFileIntent(File file) {
        //获取文件file的Uri
        Uri uri = Uri.fromFile(file);
        //获取文件file的MIME类型
        String type = getMimeType(file);
        //创建Intent
        Intent intent = new Intent("android.intent.action.VIEW");
        //将Category设置为DEFAULT
        intent.addCategory("android.intent.category.DEFAULT");
        //设置标记
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置Data和Type属性
        intent.setDataAndType(uri, type);
        return intent;
    }


    /**
     * 根据文件后缀名获取文件的MIME类型
     */
    private static String getMimeType(File file) {
        // Extensions not listed below keep this wildcard. Names ending in a dot also keep it,
        // because their extension is empty.
        String type = "*/*"; //设置默认值
        // lastIndexOf gives -1 when there is no dot, so the +1 starts at 0. "README" gives
        // "readme", while "a.tar.GZ" gives "GZ", which the switch lowercases to "gz".
        String fileName = file.getName();
        //提取获取文件的后缀名，没有"."时为整个文件名
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        //根据后缀名获取文件的MIME类型
        switch (extension.toLowerCase()) {
            case "apk":
                type = "application/vnd.android.package-archive";
                break;
            case "doc":
            case "docx":
                type = "application/vnd.ms-word";
                break;
            case "ppt":
            case "pptx":
                type = "application/vnd.ms-powerpoint";
                break;
            case "xls":
            case "xlsx":
                type = "application/vnd.ms-excel";
                break;
            case "pdf":
                type = "application/pdf";
                break;
            case "mp3":
            case "m4a":
            case "ogg":
            case "mid":
            case "xmf":
            case "wav":
                type = "audio/*";
                break;
            case "mp4":
            case "3gp":
                type = "video/*";
                break;
            case "jpeg":
            case "jpg":
            case "png":
            case "bmp":
            case "gif":
                type = "image/*";
                break;
            default:
        }
        return type;
    }


    /**
     * 获取缓存地址--SD卡存在且能被删除或是手机的CacheDir都能获取到的地址方法
     *
     * @return /sdcard/Android/data/<application package>/cache
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        // The external cache is preferred when storage is mounted or built in. getExternalCacheDir
        // can still return null, and then the internal cache directory is used, as it also is when
        // removable storage is absent.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() == null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = context.getExternalCacheDir().getPath();
            }

        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * 保存图片到指定的地址
     *
     * @param bitmap   bitmap
     * @param dir      文件地址
     * @param fileName 文件名
     * @return 未发生IO异常时为true
     */
    public static boolean saveBitmap(Bitmap bitmap, File dir, String fileName) {
        // A null bitmap, a null directory or an empty name returns false without touching the
        // disk. A missing directory is then created together with any parents.
        if (bitmap == null || dir == null || TextUtils.isEmpty(fileName))
            return false;
        if (!dir.exists()) {
            dir.mkdirs();
        }
        boolean flag = false;
        FileOutputStream fos = null;
        // FileOutputStream replaces any existing file with that name.
        File file = new File(dir.getAbsolutePath(), fileName);
        try {
            fos = new FileOutputStream(file);
            // The quality value 100 is ignored for lossless PNG.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
            }
            // True is returned whenever no IOException occurs, even if compress reports false.
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * 保存bitmap到指定路径
     * @param bitmap bitmap
     * @param dir      文件地址
     * @param fileName 文件名
     * @return 保存成功时为文件路径，否则为null
     */
    public static String saveBitmapToPath(Bitmap bitmap, File dir, String fileName) {
        if (bitmap == null || dir == null || TextUtils.isEmpty(fileName))
            return null;
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filePath = null;
        FileOutputStream fos = null;
        File file = new File(dir.getAbsolutePath(), fileName);
        try {
            fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
                // The path is set only when compress reports success, so null means invalid input,
                // an IO error or a failed compress.
                filePath = file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * 读取assets下的文件
     */
    public static String readAssetFile(String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Reads through the application context from PingKeApp, so no Context parameter is
            // needed.
            BufferedReader reader = new BufferedReader(new InputStreamReader(PingKeApp.getAppContext().getAssets().open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a file with "a" and "b" on two lines returns
                // "ab". After an IOException, the text read so far, or an empty string, is
                // returned.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


}
