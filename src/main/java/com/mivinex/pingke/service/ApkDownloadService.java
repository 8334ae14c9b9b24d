/*
 * Downloads an APK from a URL given in the start intent and shows progress in an ongoing
 * notification. onStartCommand reads the appName and appUrl extras, asks ApkFiles to prepare the
 * target file, then posts the notification and starts a worker thread running ApkDownloadTask.
 * downloadFile streams an HTTP body to a path and rewrites that same notification, reusing the
 * views and manager that showNotification creates, so showNotification must run first. installApk
 * hands ApkFiles.apkFile to the system installer.
 */
package com.mivinex.pingke.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.download.ApkFiles;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadService extends Service {

    private RemoteViews notificationView;
    NotificationManager notificationManager;
    Notification notification;
    PendingIntent pendingIntent;

    Handler handler = new DownloadHandler(this);

    String appName;
    String appUrl;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart the service with a null intent; with no URL there is nothing to
        // do, so it stops and asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        appName = intent.getStringExtra("appName");
        appUrl = intent.getStringExtra("appUrl");

        // The notification and download happen only when the target file could be prepared;
        // otherwise the service stops at once.
        if (ApkFiles.createApkFile(appName)) {
            showNotification();
            startDownload();
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    final void installApk() {
        Uri uri = Uri.fromFile(ApkFiles.apkFile);
        Intent install = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a Service context requires a new task.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(install);
    }

    private void showNotification() {
        notification = new Notification(R.drawable.logo, appName + getString(R.string.downloading), System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationView = new RemoteViews(getPackageName(), R.layout.layout_notification);
        notificationView.setTextViewText(R.id.notificationTitle, appName + getString(R.string.downloading));
        notificationView.setTextViewText(R.id.notificationPercent, 0 + "%");
        notificationView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = notificationView;
        notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The layout id doubles as the notification id, so every notify in downloadFile replaces
        // this entry instead of adding one.
        notificationManager.notify(R.layout.layout_notification, notification);
    }

    private void startDownload() {
        Thread t = new Thread(new ApkDownloadTask(this));
        t.start();
    }

    public long downloadFile(String url, String path) throws Exception {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setConnectTimeout(10 * 1000);//设置超时
        urlConnection.setReadTimeout(10 * 1000);
        int fileSize = urlConnection.getContentLength();            //获取文件大小
        int response = urlConnection.getResponseCode();//获得返回码
        // Only 404 counts as failure here; other response codes go on to read the stream.
        if (response == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new Exception("fail!");
        }
        InputStream is = urlConnection.getInputStream(); //获取远程连接的输入流
        OutputStream os = new FileOutputStream(path, false);  //创建写入文件内存流，通过此流对象将数据写入文件
        int len = 0;
        byte[] arr = new byte[1024];
        int shownPercent = 0;
        int downloaded = 0;
        while ((len = is.read(arr)) != -1) {
            os.write(arr, 0, len);
            downloaded += len;                          //统计当前下载个数
            // The 100L makes the product long, so files past about 21 MB do not overflow int.
            int percent = (int) (downloaded * 100L / fileSize);
            // update the notification only every 3 percent
            if (shownPercent != 0 && percent - 3 < shownPercent) {
                continue;
            }
            shownPercent += 3;
            notificationView.setTextViewText(R.id.notificationPercent, shownPercent + "%");
            notificationView.setProgressBar(R.id.notificationProgress, 100, shownPercent, false);
            notification.contentView = notificationView;
            notificationManager.notify(R.layout.layout_notification, notification);
        }
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        is.close();
        os.close();
        // The result is the byte count actually read, not the Content-Length header.
        return downloaded;
    }
}
