package com.talreria.bobo.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.DownloadNotifier;
import com.talreria.bobo.utils.FileUtils;
import com.talreria.bobo.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class DownloadApkService extends IntentService {
    private Context appContext;
    private DownloadNotifier downloadNotifier;

    public DownloadApkService() {
        super("DownloadApkService");
    }

    @Override
    public void onCreate() {
        appContext = this;
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String packageName = intent.getStringExtra("PKG");
        String name = intent.getStringExtra("NAME");
        String url = intent.getStringExtra("URL");
        String icon = intent.getStringExtra("ICON");
        if (AppUtils.isPackageInstalled(appContext, packageName)) {
            ToastUtils.showToast(appContext, "该应用已经存在");
        } else {
            if (TextUtils.equals(url,Config.downloadingApkUrl))
            {
                ToastUtils.showToast(appContext,"正在下载中...");
            }else {
                String fileName;
                try {
                    fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    fileName = "callshow.apk";
                }
                if (!TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(appContext,"准备下载\"" + name + "\"");
                }else {
                    ToastUtils.showToast(appContext,"开始下载");
                }
                downloadNotifier = new DownloadNotifier(appContext, icon);
                downloadNotifier.show();
                try {
                    Config.downloadingApkUrl = url;
                    OkHttpUtils.get().url(url)
                            .build()
                            .execute(new FileCallBack(FileUtils.getDiskCacheDir(appContext), fileName) {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Config.downloadingApkUrl = "";
                                    downloadNotifier.getNotificationManager().cancel(DownloadNotifier.NOTIFICATION_ID);
                                }

                                @Override
                                public void inProgress(float progress, long total, int id) {
                                    downloadNotifier.updateProgress((int) (progress * 100));
                                }

                                @Override
                                public void onResponse(File response, int id) {
                                    installDownloadedApk(response, id);
                                }

                                public void installDownloadedApk(File file, int id) {
                                    Config.downloadingApkUrl = "";
                                    Intent intent = FileUtils.getOpenFileIntent(file);
                                    appContext.startActivity(intent);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    Config.downloadingApkUrl = "";
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
