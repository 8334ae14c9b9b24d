/*
 * Opens the Intent carried in a notification broadcast and records the open. onReceive reads the
 * id and the nested target Intent, starts that activity, submits a reporting task to the shared
 * ExecutorHolder pool, then unregisters itself.
 */
package com.lorvatec.monitor.receiver.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvatec.monitor.DebugFlags;
import com.lorvatec.monitor.LogTags;
import com.lorvatec.monitor.event.report.EventReporter;
import com.lorvatec.monitor.imp.NotificationRecord;
import com.lorvatec.monitor.thread.pool.ExecutorHolder;

public class NotificationReceiver extends BroadcastReceiver {
    //发送广播的action
    public static final String ACTION = "NOTIFICATIONRECEIVER_ACTION";
    //Intent在广播中必须的id值
    public static final String NOTIFICATION_ID = "notification_id";
    //Intent的key值
    public static final String INTENT_KEY = "intent_key";

    /**
     * 在接受到广播时开启Intent，并且记录一次打开事件
     *
     * @param context 上下文
     * @param intent  参数intent
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // Final so the background task can capture it; it is null if the extra is absent.
            final String notificationId = intent.getStringExtra(NOTIFICATION_ID);
            Intent target = intent.getParcelableExtra(INTENT_KEY);
            // If this throws, control jumps to the catch, so no event is reported and the receiver
            // stays registered.
            context.startActivity(target);

            // 在线程池中记录并上报通知打开事件
            ExecutorHolder.EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    NotificationRecord notificationRecord = new NotificationRecord();
                    notificationRecord.notificationId = notificationId;
                    notificationRecord.type = "1";
                    //上报打开事件
                    EventReporter.report(context);
                    // The context and the record are reported in separate calls, on the pool
                    // thread rather than the broadcast thread.
                    EventReporter.report(notificationRecord);
                }
            });
            // This runs right after submit, without waiting for the task, so the receiver handles
            // a single broadcast.
            context.unregisterReceiver(this);
        } catch (Throwable e) {
            if (DebugFlags.DEBUG) {
                // 仅构造错误信息，不输出
                String tag = LogTags.NOTIFICATION_RECEIVER_TAG;
                new StringBuilder("NotificationReceiver.onReceive: ").append(e.toString());
            }
        }
    }
}
