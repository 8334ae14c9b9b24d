/*
 * Runs the call plug-in the way the phone and the host would, and checks what it shows. Each phone
 * event goes out through app.sendBroadcast, the main looper is idled, and every service intent the
 * receiver started is run by building CallService by hand, because Robolectric records started
 * services instead of running them. The overlay is read from the window manager's shadow, where
 * the plug-in adds its views, and from the visible TextViews inside it. Before each test the
 * plug-in's singletons and the server's record list are reset, so one test's state never reaches
 * the next.
 */
package com.talreria.bobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.plugin.call.CallPluginHelper;
import com.mivinex.plugin.call.MainActivity;
import com.mivinex.plugin.call.appwidget.view.IOSSlideView;
import com.mivinex.plugin.call.appwidget.view.IosCallShowView;
import com.mivinex.plugin.call.common.config.CallPluginState;
import com.mivinex.plugin.call.common.util.AreaUtils;
import com.mivinex.plugin.call.module.theme.ThemeManager;
import com.mivinex.plugin.call.receiver.PhoneStateReceiver;
import com.mivinex.plugin.call.service.CallService;
import com.talreria.stubserver.CallPluginRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The call plug-in's jobs, started as the phone and the host start them. */
public class CallPluginJobsTest extends AppTest {

    /** The phone's contacts provider (the host's part): one saved contact. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The lookup keys on the URI's last path segment. Only 13800138000 gets a row, holding the
         * contact's name; any other number gets an empty cursor and so reads as unknown. The row
         * has one value, so the caller's projection must have exactly one column, or MatrixCursor
         * rejects the row.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("13800138000")) c.addRow(new Object[]{"张三"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The phone's call log (the host's part): the number of the latest call. */
    public static class CallLog extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever its URI or selection, gets the same single row as the latest
         * call's number. As with Contacts, the projection must have exactly one column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"02012345678"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void freshPlugin() throws Exception {
        // The plug-in's singletons would keep the previous test's application.
        for (Class<?> c : new Class<?>[]{CallPluginHelper.class, CallPluginState.class, ThemeManager.class, AreaUtils.class}) {
            // Setting each class's static instance to null makes the next getInstance call build a
            // new object around this test's application.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Registered under the contacts authority, so the plug-in's number lookups reach the
        // Contacts provider above.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // Every test starts with PhoneStateReceiver enabled, so it gets the broadcasts below.
        // testPageStartEnablesReceiver turns it off itself when it needs it off.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, PhoneStateReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // RECEIVED is static and would otherwise keep the previous test's uploads.
        CallPluginRoutes.RECEIVED.clear();
    }

    /** The phone's state changes and the system broadcasts it; a started CallService runs. */
    private void phoneState(int state, String extraState, String number) {
        // The shadow's call state is set together with the broadcast extras, so code that asks
        // TelephonyManager.getCallState agrees with the broadcast it got.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(state);
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /**
     * Delivers the intent, idles so the receivers run, and then runs each service they started.
     * The last idle runs whatever those services posted to the main thread.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedService removes the intent it returns, so each one runs exactly once. A
        // service started by a service run in this loop is picked up before the loop ends.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(CallService.class, started).create().startCommand(0, 1);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Collects only the IosCallShowView windows. An empty list means no call overlay is on screen;
     * other windows the app adds are ignored.
     */
    private List<IosCallShowView> overlays() {
        List<IosCallShowView> views = new ArrayList<>();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) shadowOf(windows)).getViews()) {
            if (v instanceof IosCallShowView) views.add((IosCallShowView) v);
        }
        return views;
    }

    /**
     * Depth-first walk that adds the text of each TextView whose own visibility is VISIBLE. A
     * parent's visibility is not checked, so a visible TextView inside a hidden group still
     * counts.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** A theme zip whose picture is 100 x 60 (shown at half size). */
    private void installTheme() throws Exception {
        // The zip is written to the app's files directory, where it is removed with the rest of
        // the app's data between tests.
        File zip = new File(app.getFilesDir(), "theme.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("bg.png"));
            // A 100 x 60 PNG stored as bg.png. Shown at half size, it gives the width of 50 that
            // the next test checks.
            Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the zip as theme "t1". The overlay picture in the next test comes from this
        // call.
        CallPluginHelper.getInstance(app).setTheme("t1", zip.getPath());
    }

    /**
     * A ringing call from the saved number shows one overlay with the contact's name, the carrier
     * for that number and the theme picture. When the phone goes idle, the overlay is removed.
     */
    @Test
    public void incomingCallFromContactShowsOverlayUntilIdle() throws Exception {
        installTheme();
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800138000");

        assertEquals(1, overlays().size());
        IosCallShowView view = overlays().get(0);
        List<String> shown = texts(view, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("张三"));
        assertTrue(shown.toString(), shown.contains("中国移动"));
        // The overlay's first child is the ImageView holding the theme picture. Its width of 50 is
        // 100 / 2.
        Bitmap picture = ((BitmapDrawable) ((ImageView) view.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(50, picture.getWidth());

        // The number is null here because an idle broadcast carries none.
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(0, overlays().size());
    }

    /**
     * A back key sent to the overlay itself closes it; no activity is involved.
     */
    @Test
    public void backKeyClosesCallScreen() {
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
        overlays().get(0).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(0, overlays().size());
    }

    /**
     * Nothing in Contacts matches 02012345678, so the overlay falls back to the dialled number
     * itself. The area name for that number comes from AreaUtils.
     */
    @Test
    public void outgoingCallShowsDialledNumberAndArea() {
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "02012345678"));

        assertEquals(1, overlays().size());
        List<String> shown = texts(overlays().get(0), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("02012345678"));
        assertTrue(shown.toString(), shown.contains("广东广州"));
    }

    @Test
    public void redialWithoutNumberShowsNumberOfTheCallLog() {
        // Put under the call log authority, so a query there returns the single row of CallLog.
        Robolectric.setupContentProvider(CallLog.class, "call_log");
        // The fake top task is the plug-in's redial screen. This is the case where an off-hook
        // state with no number is resolved from the call log.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.mivinex.plugin.call.redial.RedialActivity");
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));

        // OFFHOOK with a null number; the shown number can only come from the call log row.
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(1, overlays().size());
        List<String> shown = texts(overlays().get(0), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("02012345678"));
    }

    /**
     * The slide view answers only when the touch starts on its block at the track's start. A drag
     * that starts further right does nothing, even when it ends at the same point.
     */
    @Test
    public void slideAnswersFromTheBlockOnly() {
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
        IosCallShowView view = overlays().get(0);
        View slide = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof IOSSlideView) slide = view.getChildAt(i);
        }
        // Every touch is at half the view's height, so only the x position changes between the
        // gestures.
        float y = slide.getHeight() / 2f;
        // Down on the hint text, right of the block, then along the track to its end.
        slide.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, slide.getWidth() / 2f, y, 0));
        slide.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, slide.getWidth() * 3 / 4f, y, 0));
        slide.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, slide.getWidth() * 3 / 4f, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // If the width were 0, every x above would be 0, the block's own position, and the first
        // gesture would prove nothing.
        assertTrue(slide.getWidth() > 0);
        // Still ringing: the hang-up bar of an answered call is not shown.
        assertEquals(View.GONE, overlays().get(0).findViewById(10002).getVisibility());

        // From the block at the track's start to its end answers.
        slide.dispatchTouchEvent(android.view.MotionEvent.obtain(30, 30, android.view.MotionEvent.ACTION_DOWN, slide.getWidth() / 10f, y, 0));
        slide.dispatchTouchEvent(android.view.MotionEvent.obtain(30, 40, android.view.MotionEvent.ACTION_MOVE, slide.getWidth() * 3 / 4f, y, 0));
        // No ACTION_UP follows; reaching three quarters of the track during the move is enough to
        // answer.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlays().get(0).findViewById(10002).getVisibility());
    }

    @Test
    public void pictureSetBeforeTheLayoutIsIgnored() {
        // The view is built and never laid out, so setPicture runs before any layout has happened.
        IosCallShowView view = new IosCallShowView(app);
        view.setPicture(null, null);
        view.setCallMode(true);
        // The picture is still null after setCallMode, so the null picture passed before the
        // layout is never applied.
        assertNull(((ImageView) view.getChildAt(0)).getDrawable());
    }

    @Test
    public void outgoingCallWithTheAppOnTopIsOnlyStored() {
        // The app's own MainActivity is set as the top task.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.talreria.bobo.activity.MainActivity");
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));

        // With that task on top, an outgoing call adds no overlay, and the number is only saved in
        // CallPluginState.
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "02012345678"));
        assertEquals(0, overlays().size());
        assertEquals("02012345678", CallPluginState.getInstance(app).getOutgoingNumber(null));
    }

    @Test
    public void incomingSwitchOffShowsNothing() {
        // The looper is idled so any work that updateCallSwitch posts is done before the phone
        // rings.
        CallPluginHelper.getInstance(app).updateCallSwitch(true, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
        assertEquals(0, overlays().size());
    }

    @Test
    public void testPageStartEnablesReceiver() {
        ComponentName receiver = new ComponentName(app, PhoneStateReceiver.class);
        // The page is opened before the receiver is disabled, so its start-up cannot be what
        // re-enables it; only the click can.
        MainActivity page = open(MainActivity.class, new Intent());
        app.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        page.findViewById(R.id.call_start).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));
    }

    /**
     * init(true, true) and an outgoing call give the plug-in something to report. The connectivity
     * broadcast then starts the upload to the server.
     */
    @Test
    public void statisticsUploadedWhenNetworkComes() throws Exception {
        CallPluginHelper.getInstance(app).init(true, true);
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "02012345678"));

        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Up to 15 s passes for both posts, because the upload runs off the main thread.
        until(() -> CallPluginRoutes.RECEIVED.size() >= 2);
        // The order is checked as well: INIT_INFO is received before IMAGE_SHOW_INFO.
        assertEquals(List.of("INIT_INFO", "IMAGE_SHOW_INFO"), CallPluginRoutes.RECEIVED);
        // The default here is "", so polling works even before the key exists. The assertion below
        // uses null, so it fails if the key is missing.
        until(() -> app.getSharedPreferences("call_plugin_stats", 0).getString("records", "").equals("[]"));
        assertEquals("[]", app.getSharedPreferences("call_plugin_stats", 0).getString("records", null));
    }
}
