/*
 * Stores the latest battery readings. A battery-changed broadcast has its status, health, level,
 * scale, plug state and technology read from the extras and saved as strings through
 * BatteryInfoManager's static setters. Any exception is swallowed, so an error partway keeps the
 * earlier setters applied and skips the rest.
 */
package com.lorvatec.monitor.receiver.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.lorvatec.monitor.DebugFlags;
import com.lorvatec.monitor.LogTags;
import com.lorvatec.monitor.manager.BatteryInfoManager;

public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // Only the battery-changed action is handled. A null action throws here and ends in
            // the catch with nothing stored.
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // 根据intent获取电池的各种信息
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // Absent int extras default to 0, which is stored as "0".
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                // No default is given here, so a missing technology is stored as null.
                String technology = intent
                        .getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

                // Each int becomes its decimal string, so a scale of 100 is stored as "100".
                BatteryInfoManager.setStatus(String.valueOf(status));
                BatteryInfoManager.setHealth(String.valueOf(health));
                BatteryInfoManager.setLevel(String.valueOf(level));
                BatteryInfoManager.setScale(String.valueOf(scale));
                BatteryInfoManager.setPlugged(String.valueOf(plugged));
                BatteryInfoManager.setTechnology(technology);
            }
        } catch (Throwable e) {
            if (DebugFlags.DEBUG){
                // 仅构造错误信息，不输出
                String tag = LogTags.BATTERY_RECEIVER_TAG;
                new StringBuilder("BatteryReceiver.onReceive: ").append(e.toString());
            }
        }
    }
}
