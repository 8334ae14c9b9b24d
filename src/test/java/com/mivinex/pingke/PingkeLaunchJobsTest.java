/*
 * Robolectric tests that follow the app from its launcher screen. They cover the hand-off to the
 * main tabs, the launch ad, the cleanup of an expired limited theme, the no-network dialog, tab
 * switching by button and by broadcast, and the ad pagers and tiles on the two home screens. Each
 * test starts from the reset that PingkeHomeJobsTest.resetApp performs and ends with that class's
 * storage restore. A test follows a screen by taking the next started intent from the activity's
 * Robolectric shadow and passing it to the inherited open helper. Asynchronous loads are waited
 * out with until. Server data lives in static collections on the route classes, which tests clear
 * or seed before launching.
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
import android.view.ViewGroup;

import com.mivinex.pingke.common.download.ApkFiles;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.PingkeDbHelper;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.frame.activity.LuncherActivity;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.guide.LuncherAdActivity;
import com.mivinex.pingke.module.home.HomeActivity;
import com.mivinex.pingke.module.home.MainTabActivity;
import com.mivinex.pingke.module.lazy.EntrustActivity;
import com.mivinex.pingke.module.home.HomeLoader;
import com.mivinex.pingke.module.home.HomeNewActivity;
import com.mivinex.pingke.module.theme.ThemeDetailActivity;
import com.mivinex.pingke.receiver.NetworkChangeReceiver;
import com.mivinex.pingke.service.ApkDownloadService;
import com.mivinex.pingke.service.DownloadTaskService;
import com.mivinex.plugin.call.CallPluginHelper;
import com.talreria.bobo.AppTest;
import com.talreria.bobo.R;
import com.talreria.stubserver.PingkeHomeRoutes;
import com.talreria.stubserver.PingkeMoreRoutes;
import com.talreria.stubserver.PingkePhotoRoutes;
import com.talreria.stubserver.PingkeProfileRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** The earlier front end's step 8: the launcher, the main tabs, the ad page and the old home. */
public class PingkeLaunchJobsTest extends AppTest {

    /**
     * Uses the same reset as PingkeHomeJobsTest, so both classes begin every test from one app
     * state.
     */
    @Before
    public void reset() throws Exception {
        PingkeHomeJobsTest.resetApp();
    }

    /**
     * restoreStorage is an instance method there, so a throwaway instance is built only to call it
     * after each test.
     */
    @org.junit.After
    public void restoreStorage() throws Exception {
        new PingkeHomeJobsTest().restoreStorage();
    }

    /**
     * An empty intent carries no notice extra, so this is a plain launch.
     */
    private LuncherActivity launch() {
        return open(LuncherActivity.class, new Intent());
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, unlike
     * peekNextStartedActivity. It returns null when nothing was started, which is why the null
     * check comes before getComponent.
     */
    private static String next(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherInitsTheCallPluginAndReachesTheMainTabs() throws Exception {
        LuncherActivity launcher = launch();
        // Peeks rather than takes, so the intent stays queued for next() on the following line.
        until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), next(launcher));
        // The launcher must have switched on the call plugin's phone state receiver component, and
        // the package manager reports it as enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, "com.mivinex.plugin.call.receiver.PhoneStateReceiver")));
    }

    @Test
    public void launchWithAnEmptyNoticeExtraReachesTheMainTabs() throws Exception {
        // The cast selects the Serializable overload of putExtra, so the extra key is present but
        // holds null.
        LuncherActivity launcher = open(LuncherActivity.class, new Intent().putExtra("notification", (java.io.Serializable) null));
        until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The launcher does not forward a notice that has no value.
        assertFalse(next.hasExtra("notification"));
    }

    /** Taps the shown view with that text (findViewById stops at a tab screen's window). */
    private static boolean tapText(android.view.View view, String text) {
        // performClick returns true only when a click listener ran. A label that is shown before
        // its listener is set therefore makes until poll again.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        // Depth-first search, which only descends into ViewGroups and stops at the first child
        // whose subtree took the click.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void firstSyncGivesThisDeviceItsIdWithWhichTheThemeTabBuys() throws Exception {
        // The device, points and purchase records start empty, so the first launch has to register
        // this device afresh.
        PingkeProfileRoutes.devices.clear();
        PingkePhotoRoutes.points.clear();
        PingkeMoreRoutes.bought.clear();
        System.setProperty("pingke.points", "150");  // a new user's start balance
        // The binder comes from a DownloadTaskService that is really created, so screens that bind
        // to that service get a working connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadTaskService.class),
                Robolectric.buildService(DownloadTaskService.class).create().get().onBind(null));
        LuncherActivity launcher = launch();
        until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        long id = AppUtils.getUserId(app);
        // Reaching the next screen alone is not enough: the sync must also have stored a positive
        // id and a logged-in state.
        assertTrue(id > 0 && AppUtils.isLoggedIn(app));
        // Opens the main tabs with the very intent the launcher started, which takes it off the
        // queue.
        MainTabActivity tabs = open(MainTabActivity.class, shadowOf(launcher).getNextStartedActivity());
        tabs.findViewById(R.id.tab_theme).performClick();
        until(() -> tapText(tabs.getWindow().getDecorView(), "100积分"));  // 海洋
        // The points store is keyed by the user id as a string, so this waits until the purchase
        // has been charged to the synced id.
        until(() -> PingkePhotoRoutes.points.containsKey(id + ""));
        System.clearProperty("pingke.points");
        for (String refused : new String[]{"1000积分", "30金币"}) {  // too few points; coins are billing
            // Cleared before each tap, so the wait below sees only the toast that this refusal
            // produces.
            ShadowToast.reset();
            tapText(tabs.getWindow().getDecorView(), refused);
            until(() -> "购买失败".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The only recorded purchase is the ocean theme, keyed as "id/theme". Neither refused tap
        // added an entry.
        assertEquals(Set.of(id + "/ocean"), PingkeMoreRoutes.bought);
        // 150 starting points minus the 100-point price leaves 50.
        assertEquals(50, (int) PingkePhotoRoutes.points.get(id + ""));
        tabs.findViewById(R.id.tab_user).performClick();
        // The user tab shows the same id in its R.id.mid label.
        assertEquals(id + "", ((TextView) tabs.getTabHost().getCurrentView().findViewById(R.id.mid)).getText().toString());
        AppUtils.clearUserData(app);  // as a bind to another's phone does: the next launch syncs again
        LuncherActivity again = launch();
        until(() -> shadowOf(again).peekNextStartedActivity() != null);
        // After clearUserData the relaunch syncs again and gets back the id it had before, not a
        // new one.
        assertEquals(id, AppUtils.getUserId(app));  // the same device keeps its id
    }

    @Test
    public void launchAdOpensItsPageWhichLeavesForTheOldHome() throws Exception {
        // The property is set only around requestLaunchList, and the finally block clears it even
        // if the request throws, so no later test sees it.
        System.setProperty("pingke.launchAd", "{host}/pingke/page/help.html");
        try {
            new HomeLoader(app).requestLaunchList();
        } finally {
            System.clearProperty("pingke.launchAd");
        }
        // The launch list stored above is what the launcher reads to fill the ad title.
        LuncherActivity launcher = launch();
        assertEquals("秋日主题上线", ((TextView) launcher.findViewById(R.id.ad_title)).getText().toString());
        launcher.findViewById(R.id.launch_img).performClick();
        Intent page = shadowOf(launcher).getNextStartedActivity();
        // The {host} placeholder comes back as the test's base address followed by the path.
        assertEquals(base + "/pingke/page/help.html", page.getStringExtra("url"));
        LuncherAdActivity ad = open(LuncherAdActivity.class, page);
        ad.onBackPressed();
        // Backing out of the ad page goes on to the old HomeActivity, not to the main tabs.
        assertEquals(HomeActivity.class.getName(), next(ad));
    }

    @Test
    public void expiredLimitedThemeIsTakenOutAndSwitchedOffThenNotified() throws Exception {
        StyleDetail theme = new StyleDetail();
        theme.serverId = "autumn";
        theme.title = "秋日";
        // The expiry lies one second in the past when the launcher runs.
        theme.expiredTime = System.currentTimeMillis() - 1000;
        theme.status = 3;  // in use: the owned themes read it from the provider at the launch
        new ThemeDao(app).save(theme);
        // The plugin theme is set as well, so the test can check that the launch clears it too.
        CallPluginHelper.getInstance(app).setTheme("autumn", "/x.zip");
        AppUtils.saveCurrentStyle(app, "autumn");
        AppUtils.setSyncTime(app, 1);
        // The cleanup runs during launch itself, so the checks that follow need no until.
        launch();
        assertNull(new ThemeDao(app).findByServerId("autumn"));
        // The current theme id is left as an empty string, not null.
        assertEquals("", AppUtils.getCurrentThemeId(app));
        assertNull(CallPluginHelper.getInstance(app).getThemeId());
        assertFalse(AppUtils.isCallThemeOn(app));
        // Advances the main looper's clock by 31 seconds, so work the launch posted with a delay
        // gets to run and post the notice.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void firstRunWithoutNetworkAsksForIt() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the launcher reads the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LuncherActivity launcher = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.network_anomaly), shadowOf(dialog).getTitle().toString());
        // The negative button is the one that sends the user to the wireless settings.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the click's posted work run before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The settings screen is started for a result, so it is read from the for-result queue.
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, shadowOf(launcher).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void mainTabsSwitchByButtonAndByTheScreensActions() {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadTaskService.class),
                Robolectric.buildService(DownloadTaskService.class).create().get().onBind(null));
        MainTabActivity tabs = open(MainTabActivity.class, new Intent());
        // Parallel arrays: the view at each index of shown appears only on the screen of the tab
        // at the same index.
        int[] tab = {R.id.tab_main, R.id.tab_theme, R.id.tab_vip, R.id.tab_user, R.id.tab_explore};
        int[] shown = {R.id.pageControl, R.id.theme_new_top_tabs, R.id.vip_top_img, R.id.my_photo, R.id.ring};
        for (int i = 0; i < tab.length; i++) {  // each tab's screen shows in tabcontent
            tabs.findViewById(tab[i]).performClick();
            android.view.View screen = tabs.getTabHost().getCurrentView();  // the screen's window, a root namespace
            // Checks both that the screen is attached under the tab content view and that its
            // marker view is shown.
            assertTrue(screen.getParent() == tabs.getTabHost().getTabContentView() && screen.findViewById(shown[i]).isShown());
        }
        tabs.findViewById(R.id.tab_theme).performClick();
        assertEquals("tab_tag_theme", tabs.getTabHost().getCurrentTabTag());
        // A "vipaction" broadcast moves the tabs from theme to vip without any tap.
        app.sendBroadcast(new Intent("vipaction"));
        // Idling the looper delivers the broadcast before the tag is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("tab_tag_vip", tabs.getTabHost().getCurrentTabTag());
        // Cancel comes first, so the activity must survive one confirm dialog. Only the ok in the
        // second round should finish it.
        for (int button : new int[]{R.id.confirm_cancel, R.id.confirm_ok}) {  // back on a tab asks first
            app.sendBroadcast(new Intent("appexitaction"));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.exit_confirm), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_title)).getText().toString());
            assertFalse(tabs.isFinishing());
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
        }
        // Finishing only after ok shows that cancel left the tabs open.
        assertTrue(tabs.isFinishing());
    }

    /** A tap on the ads pager, as CustomAdView takes it. */
    private static void tapAd(android.support.v4.view.ViewPager pager) {
        // A down and an up at the same point and time, with no move between them, so the pager has
        // nothing to scroll and treats it as a tap.
        pager.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        pager.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void homeAdTapOpensItsThemeOrItsPageOnBothHomes() throws Exception {
        HomeNewActivity home = open(HomeNewActivity.class, new Intent());
        android.support.v4.view.ViewPager ads = home.findViewById(R.id.ads_group);
        // The ads load asynchronously, and until a tap has no adapter to read.
        until(() -> ads.getAdapter() != null);
        tapAd(ads);  // item 100 of the six (three ads twice): the second ad, a theme
        Intent theme = shadowOf(home).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), theme.getComponent().getClassName());
        // A theme ad opens ThemeDetailActivity with the theme's server id in the styleDetailId
        // extra.
        assertEquals("ocean", theme.getStringExtra("styleDetailId"));
        ads.setCurrentItem(101);  // the third ad, a page
        tapAd(ads);
        // A page ad carries its address in "adurl", unlike the launch ad above, which uses "url".
        assertEquals(base + "/pingke/page/help.html", shadowOf(home).getNextStartedActivity().getStringExtra("adurl"));
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);  // frames follow the clock: the flash that the config switched on never ends
        HomeActivity old = open(HomeActivity.class, new Intent());
        android.support.v4.view.ViewPager oldAds = old.findViewById(R.id.ads_group);
        // The old home loads its own ads into its own pager, so it is waited for separately.
        until(() -> oldAds.getAdapter() != null);
        tapAd(oldAds);
        // The old home's first ad resolves to the same ocean theme as on the new home.
        assertEquals("ocean", shadowOf(old).getNextStartedActivity().getStringExtra("styleDetailId"));
    }

    @Test
    public void oldHomeThemeAndVipTilesOpenScreensThatGoBack() throws Exception {
        // The theme and vip screens that the tiles open bind to DownloadTaskService, so a real
        // binder is registered first.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadTaskService.class),
                Robolectric.buildService(DownloadTaskService.class).create().get().onBind(null));
        HomeActivity home = open(HomeActivity.class, new Intent());
        for (int tile : new int[]{R.id.home_theme, R.id.home_vip}) {
            home.findViewById(tile).performClick();
            // Waits because the tile may start its screen after asynchronous work.
            until(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent intent = shadowOf(home).getNextStartedActivity();
            // Resolves the started class by name and opens it, so one loop covers both tiles
            // without naming their activities.
            android.app.Activity screen = open(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent);
            screen.onBackPressed();
            // Back must finish the opened screen itself rather than leave it running.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void eachNoticeOpensItsOwnPageOverTheMainTabs() throws Exception {
        java.lang.reflect.Field splash = com.mivinex.pingke.common.net.api.AdRequester.class.getDeclaredField("splashRequestTime");
        splash.setAccessible(true);
        // The private field is reached by reflection on the AdRequester singleton.
        splash.set(com.mivinex.pingke.common.net.api.AdRequester.getInstance(), 1L);  // the launch ads were asked for
        // Starts the notice service once with start id 1.
        Robolectric.buildService(com.mivinex.pingke.service.NotificationService.class, new Intent()).create().startCommand(0, 1);
        // Ten minutes of looper time let the service's scheduled fetch run and post its notices.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(10));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(nm).size() == 2);
        for (int id : new int[]{101, 102}) {
            // The saved intent of each notice's PendingIntent is what a tap on that notice would
            // start, and it opens the launcher.
            LuncherActivity launcher = open(LuncherActivity.class, shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent());
            until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
            open(MainTabActivity.class, shadowOf(launcher).getNextStartedActivity());
            // The message page is started through the application context, not the tab activity,
            // so it is read from the application's shadow.
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals("com.mivinex.pingke.module.more.ShowMessageActivity", page.getComponent().getClassName());
            // The page's data is the notice whose aId matches the posted notification id.
            assertEquals(id, ((com.mivinex.pingke.model.vo.Notification) page.getSerializableExtra("data")).aId);
        }
    }

    @Test
    public void oldHomeShowsItsAdsAndATileOpensItsScreen() throws Exception {
        HomeActivity home = open(HomeActivity.class, new Intent());
        // Waits for both the ads adapter and the network check, since the two finish
        // independently.
        until(() -> ((android.support.v4.view.ViewPager) home.findViewById(R.id.ads_group)).getAdapter() != null
                && AppUtils.isNetworkChecked(app));
        // Once the ads are stored, their highest version recorded in the app's settings is 1.
        assertEquals(1, AppUtils.getAdMaxVersion(app));
        home.findViewById(R.id.home_entrust).performClick();
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(EntrustActivity.class.getName(), next(home));
    }
}
