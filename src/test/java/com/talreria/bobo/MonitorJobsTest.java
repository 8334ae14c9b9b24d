/*
 * Sends broadcasts to the monitor library's receivers through the app under Robolectric, then
 * checks what each receiver leaves behind: the agent's MonitorConfig, BatteryInfoManager's
 * summary, the started activities and the log. Each send is followed by idling the main looper, so
 * the receiver has run before any assertion reads its result. The config is fetched once per test
 * object, so a value that one send writes stays visible to later sends in the same test.
 */
package com.talreria.bobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.lorvatec.monitor.MonitorConfig;
import com.lorvatec.monitor.manager.BatteryInfoManager;
import com.lorvatec.monitor.receiver.GLReceiver;
import com.lorvatec.monitor.receiver.app.NotificationReceiver;
import com.talreria.bobo.activity.SettingActivity;
import com.talreria.bobo.activity.SplashActivity;
import com.talreria.bobo.config.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The monitor receivers: battery, GL, network and notification, as the agent and the manifest register them. */
public class MonitorJobsTest extends AppTest {
    private final MonitorConfig config = LorvatecMonitorAgent.getInstance().getConfig();

    @Test
    public void batteryBroadcastAfterSplashFillsBatteryInfo() throws Exception {
        // The splash screen must have started its next activity before the monitor flag is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue("the server's config turns the monitor on", Config.monitorEnabled);

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        shadowOf(Looper.getMainLooper()).idle();
        // The numbers are the Android constants sent above: BATTERY_STATUS_CHARGING is 2,
        // BATTERY_HEALTH_GOOD is 2 and BATTERY_PLUGGED_AC is 1.
        assertEquals("level 80/100, status 2, health 2, plugged 1, Li-ion", BatteryInfoManager.summary());
    }

    @Test
    public void glBroadcastStoresOnlyANewNonEmptyValue() {
        sendGl("g1");
        assertEquals("g1", config.gl);
        // An empty value must not replace the stored one, so "g1" is still expected.
        sendGl("");
        assertEquals("g1", config.gl);
        // A different non-empty value does replace it.
        sendGl("g2");
        assertEquals("g2", config.gl);
    }

    @Test
    public void networkChangeTakesTheActiveNetworkOrNone() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric supplies an active network by default, and the receiver stores that
        // network's type name.
        assertEquals(connectivity.getActiveNetworkInfo().getTypeName(), config.network);

        // With no active network, the receiver falls back to the literal "none".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("none", config.network);
    }

    @Test
    public void notificationBroadcastStartsItsIntentReportsOnceAndUnregisters() throws Exception {
        // Initialises the agent with a key and the app name before the broadcast is sent.
        LorvatecMonitorAgent.getInstance().initLorvatec(app, "key", "bobo");
        Intent open = new Intent(app, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent broadcast = new Intent(NotificationReceiver.ACTION).putExtra(NotificationReceiver.NOTIFICATION_ID, "n1")
                .putExtra(NotificationReceiver.INTENT_KEY, open);
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver started the wrapped intent, which is the settings screen.
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        until(() -> ShadowLog.getLogsForTag("LorvatecMonitor").stream().anyMatch(log -> log.msg.equals("notification n1 event 1")));
        // The event report is followed by a device line that names the package and the network.
        assertTrue(ShadowLog.getLogsForTag("LorvatecMonitor").stream().anyMatch(log -> log.msg.startsWith("device com.talreria.bobo, network ")));
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        // An identical second broadcast starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void sendGl(String value) {
        // An explicit intent reaches GLReceiver by class, carrying the value as the "GL" extra.
        app.sendBroadcast(new Intent(app, GLReceiver.class).putExtra("GL", value));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
