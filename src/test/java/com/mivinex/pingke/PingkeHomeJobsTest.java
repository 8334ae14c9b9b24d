/*
 * Covers the services and screens around launch: the APK download service and its progress
 * notification, the network receiver that fetches the launch ad, the manifest entry for a refresh
 * broadcast, and the home tab. resetApp runs before each test and clears the static singletons and
 * the network receiver's registration flag by reflection, empties the server's boxTags list, and
 * forces external storage to mounted after saving its previous state. restoreStorage runs after
 * each test, puts that state back and drops ProbeManager's cached instance, so later test classes
 * do not inherit either. Tests start services with Robolectric, wait with until for background
 * threads, and check started intents, files and notification views.
 */
package com.mivinex.pingke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.mivinex.pingke.common.download.ApkFiles;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.PingkeDbHelper;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.lazy.EntrustActivity;
import com.mivinex.pingke.module.theme.OwnedThemeStore;
import com.mivinex.pingke.module.home.HomeLoader;
import com.mivinex.pingke.module.home.HomeNewActivity;
import com.mivinex.pingke.module.theme.ThemeDetailActivity;
import com.mivinex.pingke.receiver.NetworkChangeReceiver;
import com.mivinex.pingke.service.ApkDownloadService;
import com.mivinex.plugin.call.CallPluginHelper;
import com.sun.net.httpserver.HttpServer;
import com.talreria.bobo.AppTest;
import com.talreria.bobo.R;
import com.talreria.stubserver.PingkeHomeRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The earlier front end's step 8: launch, the main tabs, the two homes, and the services beside them. */
public class PingkeHomeJobsTest extends AppTest {

    @Before
    public void reset() throws Exception {
        // Kept as a separate static method so it can be called without an instance of this class.
        resetApp();
    }

    /** The singletons of the last test's app dropped, the stand-in's records cleared, an SD card in. */
    static void resetApp() throws Exception {
        // Each of the three classes holds a private static field named instance; setting it to
        // null drops the object built against the previous test's app.
        for (Class<?> c : new Class<?>[]{PingkeDbHelper.class, CallPluginHelper.class, OwnedThemeStore.class}) {  // singletons of the last test's app
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        PingkeHomeRoutes.boxTags.clear();
        // The flag is a static AtomicBoolean, so it is reset in place with set(false) and not
        // replaced.
        java.lang.reflect.Field registered = NetworkChangeReceiver.class.getDeclaredField("registered");  // once per process
        registered.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) registered.get(null)).set(false);
        // Saved before being overwritten so restoreStorage can put it back after the test.
        storageState = android.os.Environment.getExternalStorageState();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Static because resetApp is static; it carries the saved state from reset to restoreStorage.
     */
    private static String storageState;

    /** The storage state as the other tests expect it, and no game list of this test's server left behind. */
    @org.junit.After
    public void restoreStorage() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(storageState);
        java.lang.reflect.Field instance = com.mivinex.pingke.module.probe.ProbeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void apkDownloadFetchesTheAppAndHandsItToTheInstaller() throws Exception {
        // The service reads the app name and download URL from these two extras.
        Intent start = new Intent().putExtra("appName", "demo").putExtra("appUrl", base + "/apk/demo.apk");
        // create() then startCommand(flags 0, startId 1) runs the service as the system would
        // after a start request.
        Robolectric.buildService(ApkDownloadService.class, start).create().startCommand(0, 1);
        // The service starts the installer from the application context, so the started activity
        // is read from the app's shadow.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is pointed at the file the download wrote, ApkFiles.apkFile.
        assertEquals(ApkFiles.apkFile.getPath(), install.getData().getPath());
        assertTrue(ApkFiles.apkFile.length() > 0);
    }

    @Test
    public void apkDownloadRestartedWithoutItsIntentStopsAndALargeAppShowsItsProgressToTheEnd() throws Exception {
        ApkDownloadService restarted = Robolectric.buildService(ApkDownloadService.class).create().get();
        restarted.onStartCommand(null, 0, 1);  // the system's restart of the sticky service
        // A start with a null intent has nothing to download, so the service stops itself.
        assertTrue(shadowOf(restarted).isStoppedBySelf());

        // 30 << 20 is 31,457,280 bytes, 30 MiB.
        int size = 30 << 20;
        // Port 0 lets the system pick a free port, read back with getAddress().getPort().
        HttpServer big = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        big.createContext("/big.apk", ex -> {
            // Declaring the full length lets the client compute a percentage as bytes arrive.
            ex.sendResponseHeaders(200, size);
            try (OutputStream out = ex.getResponseBody()) {
                byte[] block = new byte[1 << 16];
                // 31,457,280 / 65,536 = 480 whole blocks, so exactly size bytes are written.
                for (int n = 0; n < size; n += block.length) out.write(block);
            }
        });
        big.start();
        try {
            Intent start = new Intent().putExtra("appName", "big")
                    .putExtra("appUrl", "http://127.0.0.1:" + big.getAddress().getPort() + "/big.apk");
            Robolectric.buildService(ApkDownloadService.class, start).create().startCommand(0, 1);
            // Polls up to 300 times at 100 ms, about 30 seconds, until the file reaches the full
            // size.
            for (int i = 0; i < 300 && ApkFiles.apkFile.length() < size; i++) {
                Thread.sleep(100);  // the main looper does not run, so the notification stays up
            }
            android.app.Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(R.layout.layout_notification);
            // Applying the RemoteViews into a parent builds real views, so the percentage text can
            // be read.
            View view = shown.contentView.apply(app, new android.widget.FrameLayout(app));
            // The notification's text is read as it stands once the download has finished.
            assertEquals("99%", ((TextView) view.findViewById(R.id.notificationPercent)).getText().toString());
        } finally {
            big.stop(0);
            // Deleting the large file keeps it from being taken for a later test's download.
            ApkFiles.apkFile.delete();
        }
    }

    @Test
    public void networkChangeFetchesTheLaunchAdForTheNextLaunch() throws Exception {
        // The receiver is called directly with the connectivity-change action, with no real
        // broadcast.
        new NetworkChangeReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        HomeLoader loader = new HomeLoader(app);
        // The ad is fetched in the background, so the bitmap is polled until the loader holds it.
        until(() -> loader.getLaunchBitmap() != null);
        assertNotNull(loader.getLaunchBitmap());
        assertEquals("秋日主题上线", loader.getAdTitle());
        assertEquals(3000, loader.getLaunchDelay());
    }

    @Test
    public void weChatRefreshReachesAppRegister() {
        // setPackage limits the query to this app's own receivers.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName());
        // The first receiver matching the action must be the AppRegister class declared for it.
        assertEquals("com.mivinex.pingke.common.pay.wechat.AppRegister",
                app.getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
    }

    @Test
    public void homeTabShowsAdsThemeSectionsNoticeAndTagsTheBox() throws Exception {
        HomeNewActivity home = open(HomeNewActivity.class, new Intent());
        ViewGroup themes = home.findViewById(R.id.home_theme_view);
        // Waits for four independent loads: theme rows, the ad pager's adapter, a dialog, and a
        // tag posted to the server.
        until(() -> themes.getChildCount() > 0
                && ((android.support.v4.view.ViewPager) home.findViewById(R.id.ads_group)).getAdapter() != null
                && ShadowDialog.getLatestDialog() != null && !PingkeHomeRoutes.boxTags.isEmpty());
        assertEquals(4, themes.getChildCount());  // hot: title and one row; new: title and one row
        assertNotNull(((android.support.v4.view.ViewPager) home.findViewById(R.id.ads_group)).getAdapter());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The first theme image opens the detail screen for the theme with server id "ocean".
        home.findViewById(R.id.theme_image_pa).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ocean", detail.getStringExtra("styleDetailId"));
    }
}
