package com.lorvatec.monitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvatec.monitor.DebugFlags;
import com.lorvatec.monitor.LogTags;
import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.lorvatec.monitor.MonitorConfig;

public class GLReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context,
                          Intent intent) {
        try {
            MonitorConfig config = LorvatecMonitorAgent.getInstance().getConfig();
            String extra = intent.getStringExtra("GL");
            if (extra != null && !"".equals(extra)) {
                if (!config.gl.equals(extra)) {
                    config.gl = extra;
                }
            }
        } catch (Throwable e) {
            if (DebugFlags.DEBUG) {
                String tag = LogTags.GL_RECEIVER_TAG;
                new StringBuilder("GLReceiver -> onReceive: ").append(e.toString());
            }
        }
    }
}
