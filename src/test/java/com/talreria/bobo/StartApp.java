package com.talreria.bobo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.plugin.statistics.StatisticsAgent;
import com.mivinex.pingke.common.ExchangeUrls;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.talreria.bobo.config.Config;
import com.talreria.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The start command (not a test; Surefire runs it only when asked with -Dtest=StartApp): starts the
 * stand-in server, opens -Dactivity (default SplashActivity) with -Dextras=key=value,... (strings;
 * key:int=N an int, key:long=N a long, key:receiver=x a ResultReceiver; {host} = the stand-in server), lets the
 * main looper run, prints each screen (visible views: class, id, text; "[img WxH]" = an image is set;
 * its showing dialogs and those of the screen in its tab),
 * follows the app's own activities as they are started, and taps -Dtaps=id,... in order ("id:N" =
 * item N of a list, "id:N" on a view that holds a pager = page N, "id:N" on a view in a list's row = that view in row N, "id=text" = type text into a field, a
 * drawer's id = swipe it open, "back" = the back key, "again" = open the current screen once more, "open:class" = open that screen with the current one's extras,
 * "server" = stop the stand-in server or start it again, "js:bridge.method(text)" = the page calls the
 * app's JS bridge, "text:T" = tap the view showing T, "picked" = the last screen started outside the app
 * (a camera or a gallery) answers with a picture that the run makes, "later:S" = S seconds pass on the
 * main looper's clock, "wait:S" = S seconds of real time, "notice:N" = tap the posted notification N;
 * a view that is not enabled takes no tap),
 * creating and starting the app's services as they are started, and printing each notification posted.
 * A screen that finishes hands its result to the one under it, which is shown again. -Dwait = ms
 * without a new screen before the current one is printed (default 6000).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static final long WAIT = Long.getLong("wait", 6000);
    private String lastToast;
    private String lastRingtone;
    private final java.util.Set<Integer> notices = new java.util.HashSet<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    private final Deque<Object[]> under = new ArrayDeque<>();  // the screens under the current one: {activity, the start it made}
    private Object[] outside;  // the last start outside the app: {activity, the start}
    private int startId;
    private static StubServer server;
    private static int port;

    /** Points the app's server settings at base (the stand-in server, or a closed port). */
    public static void pointAt(String base) {
        Config.baseUrl = Config.hostUrl = base;
        Config.pkPageUrl = base + "/adsw/pk.html";
        Config.callShowUrl = base + "/callshow/callshow.html";
        Config.wallpaperUrl = base + "/wallpaper/wallpaper.html";
        Config.ringPageUrl = base + "/adsw/rd/ring.html?ch=npk";
        System.setProperty("okhttputils.redirect", base);
        com.mivinex.plugin.call.common.statistics.StatisticsHelper.uploadUrl = base + "/callplugin/stat";
        StatisticsAgent.serverUrl = base + "/statistics/report";
        HttpRequestManager.BASE_URL = base + "/pingke/";
        ExchangeUrls.SOFT_RECOMMEND_URL = base + "/pingke/page/soft.html";
        ExchangeUrls.HELP_URL = base + "/pingke/page/help.html";
        ExchangeUrls.RING_FRIEND_URL = ExchangeUrls.RING_SHOP_URL = base + "/pingke/page/ring.html";
    }

    /** Runs the main looper for ms of real time, its clock kept in step, so other threads can answer. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        ActivityController<?> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    @Test
    public void start() throws Exception {
        // The runtime permissions the app asks for at start, as a user grants them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        server = new StubServer();
        String base = server.start(0);
        port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
        pointAt(base);
        LegacyMediaStore.install();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);  // an SD card in
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);  // frames follow the clock, so an endless animation (the old home's flash) does not hold the looper
        try {
            Intent intent = new Intent().setClassName("com.talreria.bobo",
                    System.getProperty("activity", "com.talreria.bobo.activity.SplashActivity"));
            for (String kv : System.getProperty("extras", "").split(",(?=[\\w.]+(:\\w+)?=)")) {
                kv = kv.replace("{host}", base);  // the stand-in server's address
                if (kv.matches("[\\w.]+:int=-?\\d+")) intent.putExtra(kv.substring(0, kv.indexOf(':')), Integer.parseInt(kv.substring(kv.indexOf('=') + 1)));
                else if (kv.matches("[\\w.]+:long=-?\\d+")) intent.putExtra(kv.substring(0, kv.indexOf(':')), Long.parseLong(kv.substring(kv.indexOf('=') + 1)));
                else if (kv.matches("[\\w.]+:receiver=.*")) intent.putExtra(kv.substring(0, kv.indexOf(':')), new android.os.ResultReceiver(null));
                else if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            }
            bindable("com.mivinex.pingke.service.DownloadService");
            bindable("com.mivinex.pingke.service.DownloadTaskService");
            Activity current = settle(launch(intent));
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (tap.isEmpty()) continue;
                System.out.println("\n>>> tap " + tap);
                if (tap.equals("relaunch")) {  // the start screen opened again, as from the launcher
                    current = settle(launch(intent));
                    continue;
                }
                if (tap.equals("picked")) picked();
                else tap(current, tap);
                current = settle(current);
            }
        } finally {
            if (port > 0) server.stop();
        }
    }

    /** Runs until nothing is started for WAIT ms, printing each screen and following started activities. */
    private Activity settle(Activity current) throws Exception {
        for (long quiet = 0; quiet < WAIT; quiet += 100) {
            run(100);
            toast();
            ringtone();
            notices();
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                startService(service);
            }
            ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
            if (started == null) {
                if (!current.isFinishing() || under.isEmpty()) continue;
                print(current);  // back to the screen under it, with its result
                Activity done = current;
                Object[] top = under.pop();
                current = (Activity) top[0];
                ShadowActivity.IntentForResult start = (ShadowActivity.IntentForResult) top[1];
                System.out.println("--- back to " + current.getClass().getName() + (start.requestCode >= 0 ? ", result " + shadowOf(done).getResultCode() : ""));
                if (start.requestCode >= 0) shadowOf(current).receiveResult(start.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                controllers.get(current).restart().resume();
                controllers.remove(done).pause().stop().destroy();
                quiet = 0;
                continue;
            }
            Intent next = started.intent;
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals("com.talreria.bobo")) {
                System.out.println("--- started outside the app: " + next + (next.getData() != null ? " " + next.getData() : ""));
                outside = new Object[]{current, started};
                continue;
            }
            print(current);
            System.out.println("--- started " + next.getComponent().getShortClassName() + (next.getExtras() != null ? " " + next.getExtras() : ""));
            if (!current.isFinishing()) {  // it stays under the new screen
                controllers.get(current).pause().stop();
                under.push(new Object[]{current, started});
            }
            current = launch(next);
            quiet = 0;
        }
        print(current);
        return current;
    }

    /** A service that the app binds: created up front, so that a screen binding it gets its binder (and its start commands reach it). */
    private void bindable(String name) throws ClassNotFoundException {
        ServiceController<?> service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
        services.put(name, service);
        android.content.ComponentName component = new android.content.ComponentName("com.talreria.bobo", name);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(component), component, service.get().onBind(new Intent()));
    }

    /** The camera or gallery that the app started answers: a picture (drawn here) into its EXTRA_OUTPUT, or as its result's address. */
    private void picked() throws java.io.IOException {
        Activity starter = (Activity) outside[0];
        Intent request = ((ShadowActivity.IntentForResult) outside[1]).intent;
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.io.File file = output != null ? new java.io.File(output.getPath()) : new java.io.File(starter.getExternalCacheDir(), "picked.jpg");
        file.getParentFile().mkdirs();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(600, 900, android.graphics.Bitmap.Config.ARGB_8888);
        new android.graphics.Canvas(picture).drawColor(0xff3070c0);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        System.out.println("--- picked " + file);
        shadowOf(starter).receiveResult(request, Activity.RESULT_OK, output != null ? null : new Intent().setData(Uri.fromFile(file)));
    }

    /** Creates the app's service (once) and delivers the start command to it, as the host does. */
    private void startService(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals("com.talreria.bobo")) {
            System.out.println("--- service started outside the app: " + intent);
            return;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<?> service = services.get(name);
        if (service == null) {
            System.out.println("--- service " + name);
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /** Prints the default ringtone when it changes, with its file from the media store. */
    private void ringtone() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String uri = Settings.System.getString(resolver, Settings.System.RINGTONE);
        if (uri == null || uri.equals(lastRingtone)) return;
        lastRingtone = uri;
        try (Cursor row = resolver.query(Uri.parse(uri), new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            System.out.println("--- default ringtone: " + uri + (row != null && row.moveToFirst() ? " = " + row.getString(0) : ""));
        }
    }

    /** Prints each notification when it is posted: its id and title (or ticker text). */
    private void notices() {
        android.app.NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        for (android.service.notification.StatusBarNotification posted : nm.getActiveNotifications()) {
            android.app.Notification n = posted.getNotification();
            CharSequence title = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
            if (notices.add(posted.getId())) System.out.println("--- notification " + posted.getId() + ": " + (title != null ? title : n.tickerText));
        }
    }

    private void toast() {
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.equals(lastToast)) System.out.println("--- toast: " + text);
        lastToast = text;
    }

    private static void print(Activity activity) {
        System.out.println("\n=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "");
        for (Dialog dialog : new java.util.LinkedHashSet<>(ShadowDialog.getShownDialogs())) {  // a dialog shown again, once
            if (!dialog.isShowing() || !shownIn(dialog, activity)) continue;
            System.out.println("=== dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {  // ids made at run time have no name
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
        android.graphics.drawable.Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        if (image != null) line.append(image.getIntrinsicWidth() > 0 ? " [img " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + "]" : " [img]");
        if (view instanceof WebView) line.append(" <").append(((WebView) view).getUrl()).append('>');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static boolean ownedBy(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        while (context != activity && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context == activity;
    }

    /** Whether the dialog is the activity's or that of the screen shown in its tab (at any depth). */
    private static boolean shownIn(Dialog dialog, Activity activity) {
        return activity != null && (ownedBy(dialog, activity) || shownIn(dialog, inGroup(activity)));
    }

    /** Clicks the view as a finger does: a view that is not enabled takes no tap. */
    private static void click(View view, String tap) {
        if (view.isEnabled()) view.performClick();
        else System.out.println("--- not enabled: " + tap);
    }

    /** Taps a view by id name: in the showing dialogs first (the latest first), then in the activity. */
    private static void tap(Activity activity, String tap) throws ReflectiveOperationException {
        if (tap.equals("back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        if (tap.startsWith("later:")) {  // the seconds pass on the main looper's clock
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(tap.substring(6))));
            return;
        }
        if (tap.startsWith("wait:")) {  // the seconds pass in real time, the app running
            try {
                run(1000 * Long.parseLong(tap.substring(5)));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        if (tap.startsWith("notice:")) {  // the user taps the posted notification of that id
            try {
                shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getNotification(Integer.parseInt(tap.substring(7))).contentIntent.send();
            } catch (android.app.PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        if (tap.equals("again")) {  // opens the current screen once more
            activity.startActivity(new Intent(activity.getIntent()));
            return;
        }
        if (tap.startsWith("open:")) {  // opens the screen of that class with the current screen's extras
            activity.startActivity(new Intent(activity.getIntent()).setClassName(activity, tap.substring(5)));
            return;
        }
        if (tap.equals("server")) {  // stops the stand-in server, or starts it again on the same port
            try {
                if (port > 0) server.stop(); else server.start(-port);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            port = -port;
            System.out.println("--- stand-in server " + (port > 0 ? "up" : "down"));
            return;
        }
        if (tap.startsWith("text:")) {  // the view (a dialog's first) that shows this text
            View view = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && ownedBy(dialog, activity)) view = withText(dialog.getWindow().getDecorView(), tap.substring(5));
            }
            if (view == null) view = withText(activity.getWindow().getDecorView(), tap.substring(5));
            if (view == null && inGroup(activity) != null) {
                tap(inGroup(activity), tap);
                return;
            }
            if (view == null) throw new IllegalArgumentException("no view shows " + tap.substring(5));
            click(view, tap);
            return;
        }
        if (tap.startsWith("js:")) {  // a call the page makes on the app's JS bridge: js:bridge.method(text)
            String[] call = tap.substring(3).split("[.()]");
            try {
                Object bridge = shadowOf(webView(activity.getWindow().getDecorView())).getJavascriptInterface(call[0]);
                java.lang.reflect.Method method = bridge.getClass().getMethod(call[1], String.class);
                method.setAccessible(true);
                method.invoke(bridge, call[2]);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        String text = tap.contains("=") ? tap.substring(tap.indexOf('=') + 1) : null;  // id=text types text into a field
        String[] parts = tap.replaceFirst("=.*", "").split(":");
        int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        View view = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ownedBy(dialog, activity) && dialog.findViewById(id) != null) view = dialog.findViewById(id);
        }
        if (view == null) view = activity.findViewById(id);
        if (view == null && inGroup(activity) != null) {  // a tab's screen, a window of its own
            tap(inGroup(activity), tap);
            return;
        }
        if (view == null) throw new IllegalArgumentException("no view #" + parts[0] + " on this screen");
        if (text != null) {
            ((TextView) view).setText(text);
        } else if (view instanceof DrawerLayout) {
            ((DrawerLayout) view).openDrawer(Gravity.START, false);
        } else if (parts.length == 1) {
            click(view, tap);
        } else if (list(view) != null) {
            AdapterView<?> list = list(view);
            int n = Integer.parseInt(parts[1]);
            list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
        } else if (pager(view) != null) {
            View page = pagerPage(pager(view), Integer.parseInt(parts[1]));
            if (page.hasOnClickListeners()) page.performClick(); else touch(pager(view));  // a pager that takes taps itself
        } else if (!(view instanceof ViewGroup)) {  // the view of that id in row N of its list
            View row = view;
            while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
            click(((ViewGroup) row.getParent()).getChildAt(Integer.parseInt(parts[1])).findViewById(id), tap);
        } else {
            click(((ViewGroup) view).getChildAt(Integer.parseInt(parts[1])), tap);
        }
    }

    private static Activity inGroup(Activity activity) {
        return activity instanceof android.app.ActivityGroup ? ((android.app.ActivityGroup) activity).getLocalActivityManager().getCurrentActivity() : null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A touch down and up in place, handed to view itself (not to what it holds). */
    private static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The view itself if it is a list or grid, else the first one it holds. */
    private static AdapterView<?> list(View view) {
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** The view itself if it is a pager, else the first pager it holds. */
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
            if (pager != null) return pager;
        }
        return null;
    }

    /** Turns the pager to page n and returns that page's view (the pager keeps each page's position in its layout params). */
    private static View pagerPage(ViewPager pager, int n) throws ReflectiveOperationException {
        pager.setCurrentItem(n, false);
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (position.getInt(pager.getChildAt(i).getLayoutParams()) == n) return pager.getChildAt(i);
        }
        throw new IllegalArgumentException("no page " + n);
    }
}
