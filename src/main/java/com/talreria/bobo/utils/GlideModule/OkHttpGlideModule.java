/*
 * Configures Glide for the app: it picks where the disk cache lives, logs memory sizing figures,
 * and routes GlideUrl loads through the OkHttp-backed loader.
 */
package com.talreria.bobo.utils.GlideModule;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;

import com.talreria.bobo.utils.Logger;

import java.io.InputStream;

public class OkHttpGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //使用外部存储作为存放图片的路径
        String state = Environment.getExternalStorageState();
        // The internal cache is chosen only when external storage is unmounted and removable.
        // Mounted or non-removable storage falls to the branch below, which still needs
        // getExternalCacheDir to return a directory before it uses external storage.
        if (!(Environment.MEDIA_MOUNTED.equals(state) ||
                !Environment.isExternalStorageRemovable())) {
            //扩展卡不存在
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));
        } else {
            //扩展卡存在
            if (context.getExternalCacheDir() == null) {
                //用户手机没有内存卡
                builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));
            } else {
                //用户仅仅只有内存卡
                builder.setDiskCache(new com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory(context, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));
            }
        }

        //计算内存缓存与图片池缺省值的1/2
        com.bumptech.glide.load.engine.cache.MemorySizeCalculator calculator = new com.bumptech.glide.load.engine.cache.MemorySizeCalculator(context);
        // These are Glide's default sizes for this device, in bytes. The log below turns them into
        // whole megabytes by integer division, so 25,165,824 bytes prints as 24.
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 0.5);
        int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 0.5);
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Per-app heap limits in megabytes as reported by ActivityManager, read only for the log
        // below.
        int heapSizeStart = manager.getMemoryClass();
        int heapSizeMax = manager.getLargeMemoryClass();
        Logger.logWarning("applyOptions", "\n" +
                "diskCacheSize=250\n" +
                "defaultMemoryCacheSize=" + defaultMemoryCacheSize / 1024 / 1024 + "\n" +
                "defaultBitmapPoolSize=" + defaultBitmapPoolSize / 1024 / 1024 + "\n" +
                "heapSizeStart=" + heapSizeStart + "\n" +
                "heapSizeMax=" + heapSizeMax);
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // Replaces Glide's GlideUrl-to-InputStream handling with OkHttpUrlLoader, so network image
        // loads run through OkHttpFetcher.
        registry.register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
