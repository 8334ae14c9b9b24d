/*
 * Robolectric tests that drive the app's screens, helpers and download service, then check their
 * results in shared preferences, shown dialogs, started intents and toasts. Each test builds state
 * through ConfigPrefs, AdDisplayPrefs, Config fields or the shadow package manager, runs one
 * screen or helper, and reads the outcome back from the same stores. Private helpers open a
 * screen, press back, swipe a picker or rerun the splash screen, and their results feed the
 * assertions. Dialog and intent lookups go through Robolectric's shadow lists, so a test sees
 * everything shown or started since it began.
 */
package com.talreria.bobo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talreria.bobo.activity.AboutUsActivity;
import com.talreria.bobo.activity.MainActivity;
import com.talreria.bobo.activity.SettingActivity;
import com.talreria.bobo.activity.SpeedUpActivity;
import com.talreria.bobo.activity.SplashActivity;
import com.talreria.bobo.activity.WebActivity;
import com.talreria.bobo.adapter.SpeedupAdapter;
import com.talreria.bobo.bean.AppInfo;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.service.DownloadApkService;
import com.talreria.bobo.utils.AdDisplayPrefs;
import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.FileUtils;
import com.talreria.bobo.view.CitySelectedDialog;
import com.talreria.bobo.view.GradeDialog;
import com.talreria.bobo.view.GuidanceDialog;
import com.talreria.bobo.view.NumberPickerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs of the settings, city/weather, splash ad, download, dialogs, web page and app list screens. */
public class AppJobsTest extends AppTest {
    /**
     * One hour in milliseconds (60 × 60 × 1000), used to place stored timestamps 24, 71 or 72
     * hours back.
     */
    private static final long HOUR = 3600_000L;

    // 1. City and weather
    @Test
    public void cityPickedInDrawerFetchesWeatherAndMenuShowsTheCity() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        // Clicks the second drawer row, position 1, to open the city picker dialog, which must be
        // the most recently shown dialog.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);   // "城市选择"
        CitySelectedDialog dialog = (CitySelectedDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        NumberPickerView provinces = (NumberPickerView) dialog.findViewById(R.id.nv_province);
        // Swiping a picker with zero height would move it by zero, so the loop does not start
        // until layout has given it a size.
        until(() -> provinces.getHeight() > 0);
        // Each swipe moves a third of the picker's height; the loop stops once "河北" is current, or
        // after 24 swipes, so a picker that never reaches it cannot hang the test.
        for (int i = 0; i < 24 && !"河北".equals(provinces.getContentByCurrValue()); i++) {
            swipeUp(provinces, provinces.getHeight() / 3);
        }
        RecyclerView cities = (RecyclerView) dialog.findViewById(R.id.rv_city);
        // Once the province has changed, its city list is expected to hold three rows, and the row
        // at adapter position 1 must be "保定".
        until(() -> cities.getChildCount() == 3);
        View baoding = cities.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("保定", ((TextView) baoding.findViewById(R.id.tv_city)).getText().toString());
        baoding.performClick();
        dialog.findViewById(R.id.btn_complete).performClick();

        assertFalse(dialog.isShowing());
        // Picking "河北" and "保定" and pressing complete must store province value 4 and the city
        // code, and then the drawer's second row is expected to change to the city's name.
        assertEquals(4, ConfigPrefs.getInt(app, "selected_province_value", 0));
        assertEquals("101090201", ConfigPrefs.getString(app, "selected_city_code", ""));
        until(() -> "保定".equals(menuTitle(menu)));
        assertEquals("保定", menuTitle(menu));
        // The stored weather fields are expected to match the values served by the test server for
        // this city.
        assertEquals("晴", ConfigPrefs.getString(app, "weather_info_type", ""));
        assertEquals("21℃", ConfigPrefs.getString(app, "weather_info_wendu", ""));
        assertEquals("95", ConfigPrefs.getString(app, "weather_info_aqi", ""));
        assertEquals("17/23℃", ConfigPrefs.getString(app, "weather_info_tem_range", ""));
    }

    @Test
    public void weatherWithoutTemperatureLabelsKeepsTheRest() throws Exception {
        // Serves a forecast whose high and low carry the ℃ sign, unlike a plain number, and checks
        // that the parse still stores city and weather type.
        HttpServer weather = serveForLiteralHosts("{\"data\":{\"city\":\"北京\",\"wendu\":\"16\",\"aqi\":\"30\","
                + "\"forecast\":[{\"type\":\"晴\",\"high\":\"18℃\",\"low\":\"12℃\"}]}}", new ArrayList<>());
        CallShowHelper.fetchWeather();
        // The test waits for the temperature range, so city and type are read only after the fetch
        // has stored its results.
        until(() -> !ConfigPrefs.getString(app, "weather_info_tem_range", "").isEmpty());
        weather.stop(0);
        assertEquals("北京", ConfigPrefs.getString(app, "weather_info_city", ""));
        assertEquals("晴", ConfigPrefs.getString(app, "weather_info_type", ""));
    }

    // 2. Splash ad
    @Test
    public void splashAdTapOpensItsPageAndCountsShowAndClick() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ad = splash.findViewById(R.id.iv_kaipin);
        // A click listener on the ad view marks the point where the ad has loaded, and by then one
        // show is recorded with no click.
        until(ad::hasOnClickListeners);
        assertEquals(1, AdDisplayPrefs.getShowTimes(app, "splash1", 0));
        assertFalse(AdDisplayPrefs.isClicked(app, "splash1", false));

        ad.performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The tap must open the web screen on the ad's page, with the channel query value "splash"
        // and the server base, and mark the ad as clicked.
        assertEquals(base + "/adsw/rd/ring.html?ch=splash", page.getStringExtra("web_loading_url"));
        assertTrue(AdDisplayPrefs.isClicked(app, "splash1", false));
    }

    @Test
    public void splashAdIsDroppedAfterFiveShowsOrAClickAndCountersResetDaily() throws Exception {
        // DateUtils.isToday reads the framework clock, which Robolectric starts in 1970; the app stamps real time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()));
        // The last entry time is stamped as now, so this start counts as the same day and the
        // counters are not reset.
        ConfigPrefs.putLong(app, "last_enter_app_time", System.currentTimeMillis());
        // Worked example: four stored shows let the fifth start display the ad and push the count
        // to 5, and the sixth start then finds 5 and drops it.
        for (int i = 0; i < 4; i++) AdDisplayPrefs.incrementShowTimes(app, "splash1");
        assertTrue("4 shows so far: shown a fifth time", splashShowsAd());
        assertFalse("5 shows: dropped", splashShowsAd());

        // An entry time 24 hours back makes this start the first of a new day, so the counters
        // reset and this show brings the count to 1.
        ConfigPrefs.putLong(app, "last_enter_app_time", System.currentTimeMillis() - 24 * HOUR);
        assertTrue("first start of a new day clears the counters", splashShowsAd());
        assertEquals(1, AdDisplayPrefs.getShowTimes(app, "splash1", 0));

        AdDisplayPrefs.setClicked(app, "splash1", true);
        assertFalse("clicked: dropped", splashShowsAd());
    }

    @Test
    public void noAdTypeAppliesOnlyToListedVersionCodes() {
        // The app's version code is 1, and each case below turns on whether 1 appears in the list:
        // alone, as a range such as "1-1", or after an entry that is not a number.
        assertEquals(1, AppUtils.getVersionCode());
        // Worked examples: "1" and "1-1" match and return the given value 0, "5,0-3" matches
        // through the range and returns the given 2, "2,3-9" and "" do not match and return 1, and
        // "beta,1" skips "beta" and matches 1.
        assertEquals(0, CallShowHelper.resolveNoAdType("1", 0));
        assertEquals(2, CallShowHelper.resolveNoAdType("5,0-3", 2));
        assertEquals(0, CallShowHelper.resolveNoAdType("1-1", 0));
        assertEquals(1, CallShowHelper.resolveNoAdType("2,3-9", 0));
        assertEquals(1, CallShowHelper.resolveNoAdType("", 0));
        assertEquals(0, CallShowHelper.resolveNoAdType("beta,1", 0));
    }

    // 3. Settings
    @Test
    public void ringSwitchIsStoredAndAboutShowsTheVersion() {
        SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        CheckBox ring = (CheckBox) settings.findViewById(R.id.cb_ring_switch);
        // The ring switch starts checked, and one click must store false under "is_allow_ring".
        assertTrue(ring.isChecked());
        ring.performClick();
        assertFalse(ConfigPrefs.getBoolean(app, "is_allow_ring", true));

        settings.findViewById(R.id.rl_about_us).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
        AboutUsActivity about = open(AboutUsActivity.class, next);
        // The About screen is opened with the very intent the settings screen started, so the
        // version name shown comes from that path.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
    }

    @Test
    public void fourQuickLogoTapsClearTheAdCounters() throws Exception {
        AboutUsActivity about = open(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        AdDisplayPrefs.incrementShowTimes(app, "splash1");
        AdDisplayPrefs.setClicked(app, "splash1", true);
        View logo = about.findViewById(R.id.logoiv);

        // Three quick taps, a one-second pause, then a fourth: the pause breaks the run, so the
        // show count stays at 1.
        for (int i = 0; i < 3; i++) logo.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        logo.performClick();
        assertEquals("taps a second apart do not count", 1, AdDisplayPrefs.getShowTimes(app, "splash1", 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Four taps in a row with no clock advance must clear both the show count and the clicked
        // flag.
        for (int i = 0; i < 4; i++) logo.performClick();
        assertEquals(0, AdDisplayPrefs.getShowTimes(app, "splash1", 0));
        assertFalse(AdDisplayPrefs.isClicked(app, "splash1", false));
        // The main looper is idled so that the toast posted by the fourth tap is shown before its
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("    1"));   // ... channel, version code
    }

    // 4. Download an app
    @Test
    public void downloadServiceSavesTheApkAndOpensTheInstaller() throws Exception {
        // Runs the service on the served demo APK, then waits for the started installer intent,
        // because the download finishes off the test thread.
        runDownload("com.example.demo");
        File apk = new File(FileUtils.getDiskCacheDir(app), "demo.apk");
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must match the served file byte for byte, and the downloading URL field
        // must be back to "" once it is done.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/apk/demo.apk")), Files.readAllBytes(apk.toPath()));
        assertEquals("", Config.downloadingApkUrl);
    }

    @Test
    public void downloadOfAnInstalledAppOnlySaysItExists() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.demo";
        // With the package already installed, the service must only show the exists toast, with no
        // notification and no installer intent.
        shadowOf(app.getPackageManager()).installPackage(installed);
        runDownload("com.example.demo");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该应用已经存在", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("no download notification", shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // 5. Grade and guidance dialogs
    @Test
    public void guidanceNotAgainOnceNoPromptIsTicked() {
        // On a fresh start the main screen shows the guidance dialog. Ticking no-prompt and
        // tapping the button closes it and stores false.
        open(MainActivity.class, new Intent(app, MainActivity.class));
        GuidanceDialog guidance = latest(GuidanceDialog.class);
        assertNotNull(guidance);
        ((CheckBox) guidance.findViewById(R.id.cb_no_prompt)).setChecked(true);
        guidance.findViewById(R.id.tv_know).performClick();
        assertFalse(guidance.isShowing());
        assertFalse(ConfigPrefs.getBoolean(app, "whether_show_guidance_dialog", true));

        open(MainActivity.class, new Intent(app, MainActivity.class));
        // After reopening, the latest guidance dialog is still the same object, which shows that
        // no new one came up.
        assertEquals(guidance, latest(GuidanceDialog.class));
    }

    @Test
    public void backShowsGradeDialogAndEncourageOpensTheMarket() {
        // The grade dialog only comes up while this flag is true, so it is set before the screen
        // opens.
        Config.firstLaunchFlag = true;
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        // The back press must show the grade dialog instead of closing the screen.
        pressBack(main);
        GradeDialog grade = latest(GradeDialog.class);
        assertTrue(grade.isShowing());
        assertFalse(main.isFinishing());

        // Encourage must store has_grade, close the main screen and start a market view for the
        // app's own package.
        grade.findViewById(R.id.btn_encourage).performClick();
        assertTrue(ConfigPrefs.getBoolean(app, "has_grade", false));
        assertTrue(main.isFinishing());
        Intent market = startedWith(main, Intent.ACTION_VIEW);
        assertEquals(Uri.parse("market://details?id=com.talreria.bobo"), market.getData());
    }

    @Test
    public void gradeDialogAtMostOncePer72HoursWhilePromotingAndNotGraded() {
        long now = System.currentTimeMillis();
        // Each case reopens the main screen and presses back once, through backShowsGrade.
        Config.firstLaunchFlag = false;
        assertFalse("no promotion", backShowsGrade());

        Config.firstLaunchFlag = true;
        ConfigPrefs.putBoolean(app, "has_grade", true);
        assertFalse("already graded", backShowsGrade());

        ConfigPrefs.putBoolean(app, "has_grade", false);
        // Worked example: 71 hours since the last dialog is under the 72-hour gap, so it is not
        // shown, while exactly 72 hours shows it.
        ConfigPrefs.putLong(app, "last_show_grade_time", now - 71 * HOUR);
        assertFalse("shown 71 h ago", backShowsGrade());

        ConfigPrefs.putLong(app, "last_show_grade_time", now - 72 * HOUR);
        assertTrue("shown 72 h ago", backShowsGrade());
        // Showing the dialog restamps the time to now or later, so an immediate second try falls
        // inside the gap and fails.
        assertTrue(ConfigPrefs.getLong(app, "last_show_grade_time", 0) >= now);
        assertFalse("just shown", backShowsGrade());
    }

    // 6. Web page
    @Test
    public void webPageLoadsHttpAndHandsOtherSchemesToTheSystem() {
        String page = base + "/adsw/rd/ring.html?ch=npk";
        WebActivity web = open(WebActivity.class, new Intent(app, WebActivity.class).putExtra("web_loading_url", page));
        WebView view = (WebView) web.findViewById(R.id.webview);
        // The URL passed under "web_loading_url" must be the first page loaded.
        assertEquals(page, shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        // An http link stays in the WebView (false), while a market link is handed to the system
        // as an ACTION_VIEW intent and the web screen finishes.
        assertFalse(client.shouldOverrideUrlLoading(view, base + "/adsw/hd/privacy_pk.html"));
        assertFalse(web.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
        Intent market = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=x"), market.getData());
        assertTrue(web.isFinishing());

        // The array starts at true so that only the callback can clear it, and the chrome client
        // must answer the prompt with allow set to false.
        boolean[] located = {true};
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(base, (origin, allow, retain) -> located[0] = allow);
        assertFalse("a page gets no location without the user", located[0]);
    }

    // 7. App list
    @Test
    public void speedUpListsUserAppsAndUninstallsOne() throws Exception {
        PackageInfo demo = new PackageInfo();
        demo.packageName = "com.example.demo";
        demo.applicationInfo = new ApplicationInfo();
        demo.applicationInfo.packageName = demo.packageName;
        demo.applicationInfo.nonLocalizedLabel = "演示应用";
        demo.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        // Worked example: the row's size is code + data + cache, 3,000,000 + 200,000 + 50,000 =
        // 3,250,000 bytes, formatted the same way the test formats it.
        PackageStats stats = new PackageStats(demo.packageName);
        stats.codeSize = 3_000_000;
        stats.dataSize = 200_000;
        stats.cacheSize = 50_000;
        shadowOf(app.getPackageManager()).addPackage(demo, stats);

        SpeedUpActivity screen = open(SpeedUpActivity.class, new Intent(app, SpeedUpActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.lv_protect);
        // The wait ends only when the single row exists and its size text is filled in, because
        // sizes arrive after the row is drawn.
        until(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.tv_app_size).length() > 0);
        View row = list.getChildAt(0);
        assertEquals("演示应用", text(row, R.id.tv_name));
        assertEquals(Formatter.formatFileSize(app, 3_250_000), text(row, R.id.tv_app_size));

        row.findViewById(R.id.btn_uninstall).performClick();
        ShadowActivity.IntentForResult uninstall = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals(Uri.parse("package:com.example.demo"), uninstall.intent.getData());
        // Uninstall is started for a result with ACTION_UNINSTALL_PACKAGE, a package: URI, and
        // request code 1937.
        assertEquals(1937, uninstall.requestCode);
    }

    @Test
    public void speedUpScansAppsOffTheMainThreadAndARowShowsOnlyItsOwnSize() throws Exception {
        installApp("com.example.demo", "演示应用", 3_000_000);
        installApp("com.example.other", "其他应用", 1_000_000);
        ScanWatch screen = open(ScanWatch.class, new Intent(app, ScanWatch.class));
        ListView list = (ListView) screen.findViewById(R.id.lv_protect);
        // Both installed apps must be listed, and at least one package-manager call must have come
        // from a thread other than the main looper's.
        until(() -> list.getAdapter().getCount() == 2);
        assertNotNull("apps scanned on the main thread", screen.scanThread);

        // A row shown for the second app is reused for the first, then for the second again,
        // before the first app's size arrives.
        List<AppInfo> apps = Arrays.asList((AppInfo) list.getAdapter().getItem(0), (AppInfo) list.getAdapter().getItem(1));
        // A separate adapter over the same two apps lets the test rebind one row view by hand and
        // check it.
        SpeedupAdapter adapter = new SpeedupAdapter(apps, screen);
        View row = adapter.getView(1, null, list);
        StartApp.run(100);
        String second = text(row, R.id.tv_app_size);
        assertFalse(second.isEmpty());
        // Rebinding the row to the first app must clear the size shown for the second at once,
        // rather than leave the old text.
        adapter.getView(0, row, list);
        assertEquals("", text(row, R.id.tv_app_size));
        // Binding back to the second app must show its own size again after StartApp.run(100),
        // equal to the size read the first time.
        adapter.getView(1, row, list);
        StartApp.run(100);
        assertEquals(second, text(row, R.id.tv_app_size));
    }

    /** The app-list screen, noting a package manager call made off the main thread (the scan's). */
    public static class ScanWatch extends SpeedUpActivity {
        /**
         * Volatile because the scan thread writes it and the test thread reads it.
         */
        volatile Thread scanThread;

        @Override
        public PackageManager getPackageManager() {
            // Only calls made off the main looper are recorded, so main-thread calls leave this
            // null.
            if (Looper.myLooper() != Looper.getMainLooper()) scanThread = Thread.currentThread();
            return super.getPackageManager();
        }
    }

    /**
     * Adds an installed app with a label and code size only, so its total size equals codeSize.
     */
    private void installApp(String packageName, String label, long codeSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = codeSize;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    /** A finger drag of dy pixels upwards (the picker's next values come up). */
    private static void swipeUp(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // The first move goes just past the touch slop, so the drag begins there, and the second
        // move then shifts it by exactly dy.
        float start = y - ViewConfiguration.get(view.getContext()).getScaledTouchSlop() - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The moves are spread over seconds, so the gesture moves slowly.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, start, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, start - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, x, start - dy, 0));
    }

    private static String menuTitle(ListView menu) {
        // Returns null before the drawer has laid out its second row, so the test waits instead of
        // failing on a missing child.
        return menu.getChildCount() > 1 ? text(menu.getChildAt(1), R.id.tv_title) : null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Starts the splash screen and says whether it showed the server's ad before leaving. */
    private boolean splashShowsAd() throws Exception {
        // Each call builds a new splash screen and tears it down at the end, so counters and prefs
        // carry over between calls while views do not.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        View ad = splash.findViewById(R.id.iv_kaipin);
        // The splash either shows the ad, which sets a click listener, or moves on by starting the
        // next screen; whichever comes first ends the wait.
        until(() -> ad.hasOnClickListeners() || shadowOf(splash).peekNextStartedActivity() != null);
        boolean shown = ad.hasOnClickListeners();
        shadowOf(splash).getNextStartedActivity();   // taken off, so that the next run waits for its own
        controller.pause().stop().destroy();
        return shown;
    }

    private void runDownload(String pkg) {
        // Extras carry the APK URL, a display name, an icon URL and the package name, the last
        // used to check whether the app is installed.
        Intent intent = new Intent(app, DownloadApkService.class)
                .putExtra("URL", base + "/apk/demo.apk").putExtra("NAME", "应用推荐")
                .putExtra("ICON", base + "/img/icon.png").putExtra("PKG", pkg);
        // Creates the service and delivers one start command with start id 1.
        Robolectric.buildService(DownloadApkService.class, intent).create().startCommand(0, 1);
    }

    private static void pressBack(Activity activity) {
        // Back is sent as a down event and then an up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Opens the main screen, presses back, and says whether the grade dialog came up (else the screen closes). */
    private boolean backShowsGrade() {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        GradeDialog before = latest(GradeDialog.class);
        pressBack(main);
        GradeDialog after = latest(GradeDialog.class);
        // The dialog counts as shown only if it is a new instance and it is showing, since an old
        // one may remain in the shown list.
        boolean shown = after != before && after.isShowing();
        // Exactly one outcome must occur: either the grade dialog shows, or the screen finishes.
        assertEquals(!shown, main.isFinishing());
        return shown;
    }

    /**
     * Returns the last dialog of the given type in the shown list, or null if there is none.
     */
    private static <T extends Dialog> T latest(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) found = type.cast(dialog);
        }
        return found;
    }

    private static Intent startedWith(Activity activity, String action) {
        // Consumes started intents in order and skips any with a different action, so they are
        // gone afterwards, and returns null if none match.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (action.equals(intent.getAction())) return intent;
        }
        return null;
    }
}
