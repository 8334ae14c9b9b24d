/*
 * Checks the screens reached from the first tab against a test HTTP server: web pages chosen by a
 * type extra, the box page and its click reporting, the wallpaper types, the looping ad pager, the
 * tab strip and the content provider. Web pages are checked through the WebView shadow's last
 * loaded URL, and the server's records such as clicks show what the app sent. Some tests stop the
 * server or cancel a request to check the failure paths: no content shown, a dismissed progress
 * dialog, a refused payment, and no callback after cancellation. The box-down test restarts the
 * server on the same port, so later tests still reach base.
 */
package com.mivinex.pingke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.pingke.appwidget.view.CustomAdView;
import com.mivinex.pingke.appwidget.view.ViewPagerIndicator;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.model.vo.Advertise;
import com.mivinex.pingke.module.home.BoxActivity;
import com.mivinex.pingke.module.home.BoxDetailsActivity;
import com.mivinex.pingke.module.home.HomeAdDetailActivity;
import com.mivinex.pingke.module.personal.WebViewActivity;
import com.mivinex.pingke.module.ring.RingActivity;
import com.mivinex.pingke.module.wallpaper.WallpaperActivity;
import com.talreria.bobo.AppTest;
import com.talreria.bobo.R;
import com.talreria.bobo.StartApp;
import com.talreria.stubserver.PingkeRoutes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/** The earlier front end's first step: its web pages, the box page, the wallpaper types and its provider. */
public class PingkeJobsTest extends AppTest {

    /**
     * getLastLoadedUrl gives the last URL passed to the WebView's load call, not the engine's
     * history, which is why the ring test pushes history entries itself.
     */
    private static String url(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void boxShowsTheServersGroupsAndATapRecordsTheClickAndOpensItsPage() throws Exception {
        // The clicks list is static on the server, so it is cleared before counting this test's
        // click.
        PingkeRoutes.clicks.clear();
        BoxActivity box = open(BoxActivity.class, new Intent());
        TextView first = box.findViewById(R.id.top_one_txt);
        // The group titles are filled only after the server's reply.
        until(() -> first.getText().length() > 0);
        assertEquals("新闻", first.getText().toString());
        assertEquals(View.VISIBLE, box.findViewById(R.id.sv_main).getVisibility());
        LinearLayout bottom = box.findViewById(R.id.box_bottom);
        assertEquals(2, bottom.getChildCount());  // 4 items in rows of 3
        assertEquals("工具", ((TextView) bottom.getChildAt(1).findViewById(R.id.left_txt)).getText().toString());

        box.findViewById(R.id.middle_right_top).performClick();
        Intent next = shadowOf(box).getNextStartedActivity();
        assertEquals(BoxDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The page URL is built from base, so it matches whatever port the server runs on.
        String page = base + "/pingke/page/box.html?id=events";
        assertEquals(page, next.getStringExtra("url"));
        // The click is reported to the server in the background, so the test waits until it is
        // recorded.
        until(() -> !PingkeRoutes.clicks.isEmpty());
        Map<String, String> click = PingkeRoutes.clicks.get(0);
        assertEquals(page, click.get("url"));
        assertEquals("热门活动", click.get("title"));
        // Only the signature's length of 32 characters is checked, not its value.
        assertEquals(32, click.get("sign").length());

        BoxDetailsActivity details = open(BoxDetailsActivity.class, next);
        assertEquals(page, url(details.findViewById(R.id.webview)));
    }

    @Test
    public void boxWithTheServerDownEndsItsProgressAndShowsNothing() throws Exception {
        // With the server stopped, the box request fails.
        server.stop();
        BoxActivity box = open(BoxActivity.class, new Intent());
        // The progress dialog must be dismissed on failure and not left showing.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, box.findViewById(R.id.sv_main).getVisibility());
        server.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
    }

    @Test
    public void webPageOpensTheHelpPageForType4AndAGivenUrlUnderItsTitle() {
        // Type 4 selects the help page and its title without any url extra.
        WebViewActivity help = open(WebViewActivity.class, new Intent().putExtra("type", 4));
        assertEquals(base + "/pingke/page/help.html", url(help.findViewById(R.id.webview)));
        assertEquals("常见问题", ((TextView) help.findViewById(R.id.title_middle)).getText().toString());

        // For type 7 the page and its title come from the url and pagetitle extras.
        WebViewActivity given = open(WebViewActivity.class, new Intent().putExtra("type", 7)
                .putExtra("url", base + "/pingke/page/soft.html").putExtra("pagetitle", "推荐"));
        assertEquals(base + "/pingke/page/soft.html", url(given.findViewById(R.id.webview)));
        assertEquals("推荐", ((TextView) given.findViewById(R.id.title_middle)).getText().toString());
        // The download listener is called directly; it must hand the APK URL to an ACTION_VIEW
        // intent.
        shadowOf((WebView) given.findViewById(R.id.webview)).getDownloadListener()
                .onDownloadStart(base + "/apk/demo.apk", "", "", "application/vnd.android.package-archive", 0);
        Intent download = shadowOf(given).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(base + "/apk/demo.apk", download.getDataString());
        assertTrue(open(WebViewActivity.class, new Intent().putExtra("type", 5)).isFinishing());  // no page to show
    }

    @Test
    public void smsPaymentFromThePageIsRefused() throws Exception {
        WebViewActivity charge = open(WebViewActivity.class, new Intent().putExtra("type", 1));
        WebView webView = charge.findViewById(R.id.webview);
        assertTrue(url(webView).startsWith(base + "/pingke/page/charge.html"));
        // The page reaches the activity through the JavaScript interface registered as
        // "clientInterface".
        Object bridge = shadowOf(webView).getJavascriptInterface("clientInterface");
        // The method is looked up by name and String parameter; setAccessible allows the call even
        // if the bridge's class is not public.
        Method smsPay = bridge.getClass().getMethod("smsPay", String.class);
        smsPay.setAccessible(true);
        smsPay.invoke(bridge, "coin100");  // what the page's button calls
        StartApp.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.phone_input)).setText("138");
        dialog.findViewById(R.id.get_code).performClick();
        assertEquals(charge.getString(R.string.reg_phone_invalid), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.phone_input)).setText("13800138000");
        dialog.findViewById(R.id.get_code).performClick();
        // A valid number starts the code countdown, which disables the button.
        assertFalse(dialog.findViewById(R.id.get_code).isEnabled());
        ((EditText) dialog.findViewById(R.id.code_input)).setText("1234");
        dialog.findViewById(R.id.pay_submit).performClick();
        // The server refuses the payment, which ends in a failure toast.
        until(() -> "交易失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("交易失败", ShadowToast.getTextOfLatestToast());

        // The private countdownTimer field is read by reflection so its cancellation can be
        // checked after the dismissal.
        Field countdown = WebViewActivity.class.getDeclaredField("countdownTimer");
        countdown.setAccessible(true);
        Timer timer = (Timer) countdown.get(charge);
        dialog.dismiss();   // the code's countdown ends with its dialog
        StartApp.run(100);
        assertCancelled(timer);
    }

    @Test
    public void ringPageLoadsAndBackGoesThroughItsHistory() throws Exception {
        RingActivity ring = open(RingActivity.class, new Intent());
        WebView webView = ring.findViewById(R.id.webview);
        assertEquals(base + "/pingke/page/ring.html", url(webView));
        assertEquals("铃声", ((TextView) ring.findViewById(R.id.title_middle)).getText().toString());
        shadowOf(webView).pushEntryToHistory(url(webView));  // the engine records each page it loads
        // The client loads the link into the same WebView instead of leaving it to the system.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, base + "/pingke/page/ring-hot.html");
        assertEquals(base + "/pingke/page/ring-hot.html", url(webView));
        shadowOf(webView).pushEntryToHistory(url(webView));
        // With two history entries, back returns to the first page and keeps the activity open.
        ring.onBackPressed();
        assertEquals(base + "/pingke/page/ring.html", webView.getUrl());
        assertFalse(ring.isFinishing());
        // With no earlier page left, back finishes the activity.
        ring.onBackPressed();
        assertTrue(ring.isFinishing());
    }

    @Test
    public void adDetailLoadsItsAdurl() {
        HomeAdDetailActivity ad = open(HomeAdDetailActivity.class,
                new Intent().putExtra("adurl", base + "/pingke/page/box.html?id=ad"));
        assertEquals(base + "/pingke/page/box.html?id=ad", url(ad.findViewById(R.id.webview)));
        assertEquals("详情", ((TextView) ad.findViewById(R.id.title_middle)).getText().toString());
    }

    @Test
    public void wallpaperShowsATabAndAPagePerPhotoType() throws Exception {
        WallpaperActivity wallpaper = open(WallpaperActivity.class, new Intent());
        ViewGroup indicator = wallpaper.findViewById(R.id.indicator);
        until(() -> indicator.getChildCount() > 0);
        // One tab per photo type from the server, four in all.
        assertEquals(4, indicator.getChildCount());
        assertEquals("明星", ((TextView) indicator.getChildAt(1)).getText().toString());
        ViewPager pager = wallpaper.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Tapping the third tab moves the pager to index 2 once the main looper has run.
        indicator.getChildAt(2).performClick();
        StartApp.run(100);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void adPagerLoopsOverPaddedAdsAndReportsTheTappedOne() throws Exception {
        CustomAdView pager = new CustomAdView(app);
        int[] screen = new int[2];
        List<Advertise> tapped = new ArrayList<>();
        // The listener receives the current real ad index and the real ad count.
        pager.setOnScreenChangeListener((current, count) -> { screen[0] = current; screen[1] = count; });
        pager.setOnItemClickListener(tapped::add);
        List<Advertise> ads = new ArrayList<>();
        for (String color : new String[]{"red", "blue"}) {
            Advertise ad = new Advertise();
            ad.aImgUrl = base + "/img/" + color + ".png";
            ads.add(ad);
        }
        // setData changes the list it is given, so ads is checked after the call.
        pager.setData(ads);
        assertEquals(4, ads.size());  // two ads padded to four pages
        assertEquals(0, screen[0]);
        // The count is 2, the real ads, not the four padded pages.
        assertEquals(2, screen[1]);
        // 103 mod 2 = 1 gives real ad 1, and 103 mod 4 = 3 gives ads.get(3), the page that the tap
        // below reports.
        pager.setCurrentItem(103, false);
        assertEquals(1, screen[0]);
        // A down and an up 10 ms apart, one pixel away, count as a tap on the current page.
        pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 6, 6, 0));
        assertEquals(ads.get(3), tapped.get(0));
        // Instantiating a far position builds an ImageView whose picture loads from the server.
        ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, 100);
        until(() -> page.getDrawable() != null);  // the ad's picture, loaded from the server
        assertTrue(((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() > 0);
    }

    @Test
    public void adPagerTakesAnEmptyListAndEndsItsTimerWhenItLeavesTheWindow() throws Exception {
        // Threads are listed before the view is built, so the new "Timer-" thread, the default
        // name of a java.util.Timer thread, must be the pager's own timer.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        CustomAdView pager = new CustomAdView(app);
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        pager.setOnScreenChangeListener((current, count) -> { });
        // An empty list is accepted and leaves the adapter with no pages.
        pager.setData(new ArrayList<>());
        assertEquals(0, pager.getAdapter().getCount());
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        screen.setContentView(pager);
        pager.setEnabledTimer(true);
        // Replacing the content view detaches the pager from the window, which must end its timer.
        screen.setContentView(new View(screen));  // the pager leaves the window
        // Waits at most two seconds for the timer thread to exit.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void tabStripOfDeclaredTabsFollowsASwipeToRest() throws Exception {
        WallpaperActivity wallpaper = open(WallpaperActivity.class, new Intent());
        ViewPager pager = wallpaper.findViewById(R.id.pager);
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Null attributes build the strip as if inflated without any attributes.
        ViewPagerIndicator tabs = new ViewPagerIndicator(wallpaper, null);  // tabs as a layout declares them
        for (int i = 0; i < 4; i++) tabs.addView(new TextView(wallpaper));
        // setViewPager links the four child tabs to the pager, starting at page 0.
        tabs.setViewPager(pager, 0);
        // A fake drag with no movement ends without changing the page.
        pager.beginFakeDrag();
        pager.endFakeDrag();  // back at rest on page 0
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void providerKeepsMessagesAndListsThemesOfAListTypeInOrder() {
        ContentValues message = new ContentValues();
        message.put("msg_type", 1);
        // The first message gets row id 1, so its returned URI is the content URI plus "/1".
        Uri uri = app.getContentResolver().insert(AppDatabaseHelper.CONTENT_URI, message);
        assertEquals(AppDatabaseHelper.CONTENT_URI + "/1", uri.toString());
        assertNull(app.getContentResolver().insert(Uri.withAppendedPath(ThemeDao.CONTENT_URI, "hot"), message));  // no table takes it
        AppDatabaseHelper messages = new AppDatabaseHelper(app);
        messages.open();
        // The provider and AppDatabaseHelper read the same table, so the inserted message is
        // counted.
        assertEquals(1, messages.getMsgNum());

        // Type values 16, 48 and 32; 48 = 32 + 16, so it holds bit 32 like 32 does, while 16 does
        // not.
        String[][] themes = {{"a", "16"}, {"b", "48"}, {"c", "32"}};
        for (String[] theme : themes) {
            ContentValues values = new ContentValues();
            values.put("server_id", theme[0]);
            values.put("type", Integer.parseInt(theme[1]));
            app.getContentResolver().insert(ThemeDao.CONTENT_URI, values);
        }
        // The "new" path lists only themes whose type has bit 32 set.
        Cursor hot = app.getContentResolver().query(Uri.withAppendedPath(ThemeDao.CONTENT_URI, "new"), null, null, null, null);
        assertEquals(2, hot.getCount());  // b and c carry the "new" bit 32
        hot.close();
    }

    @Test
    public void aCancelledRequestReportsNothing() throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        // The request is tagged "boxtag", the tag used to cancel it.
        HttpRequestManager.requestData("imei", 2, "boxtag", new RequestCallback() {
            public void onSuccess(String body) {
                answered.set(true);
            }

            public void onFailure(String error) {
                answered.set(true);
            }
        });
        // Cancelling by tag right after sending must suppress both onSuccess and onFailure.
        HttpRequestManager.cancelRequests("boxtag");
        StartApp.run(1000);
        // After a second of StartApp.run, neither callback has set the flag.
        assertFalse(answered.get());
    }
}
