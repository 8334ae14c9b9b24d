package com.talreria.bobo.utils.GlideModule;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h;

import com.talreria.bobo.utils.Logger;

import java.io.InputStream;

/**
 * Applies the image-loading options and registers the OkHttp-backed loader for this app.
 */
public class OkHttpGlideModule implements com.bumptech.glide.d.a {

    @Override
    public void a(Context context, h builder) {
        //使用外部存储作为存放图片的路径
        String state = Environment.getExternalStorageState();
        // This branch runs only when external storage is not mounted and is removable; otherwise
        // the external cache directory is checked.
        if (!(Environment.MEDIA_MOUNTED.equals(state) ||
                !Environment.isExternalStorageRemovable())) {
            //扩展卡不存在
            builder.a(new com.bumptech.glide.load.engine.b.g(context, 262144000));
        } else {
            //扩展卡存在
            if (context.getExternalCacheDir() == null) {
                //用户手机没有内存卡
                builder.a(new com.bumptech.glide.load.engine.b.g(context, 262144000));
            } else {
                //用户仅仅只有内存卡
                builder.a(new com.bumptech.glide.load.engine.b.f(context, 262144000));
            }
        }

        //计算内存缓存与图片池缺省值的1/2
        com.bumptech.glide.load.engine.b.j mij = new com.bumptech.glide.load.engine.b.j(context);
        // Both sizes are in bytes; the halved values below do not feed into the builder.
        int defaultMemoryCacheSize = mij.a();
        int defaultBitmapPoolSize = mij.b();
        int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 0.5);
        int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 0.5);
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int heapSizeStart = manager.getMemoryClass();
        int heapSizeMax = manager.getLargeMemoryClass();
        // Byte counts are shown in whole megabytes with integer division, so 3.9 MB prints as 3;
        // the memory class values are already in megabytes.
        Logger.logWarning("applyOptions", "\n" +
                "diskCacheSize=250\n" +
                "defaultMemoryCacheSize=" + defaultMemoryCacheSize / 1024 / 1024 + "\n" +
                "defaultBitmapPoolSize=" + defaultBitmapPoolSize / 1024 / 1024 + "\n" +
                "heapSizeStart=" + heapSizeStart + "\n" +
                "heapSizeMax=" + heapSizeMax);
    }

    @Override
    public void a(Context context, g_2 registry) {
        // The no-argument Factory makes every loader share one lazily built OkHttpClient.
        registry.a(com.bumptech.glide.load.b.d.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
