/*
 * Robolectric tests that drive the lazy-pack download service, the message list, the lazy-pack
 * detail page, the drawer view, the VIP page, the entrust page and the theme preview against the
 * app and the HTTP server at base. Each test builds its own activities or services and waits for
 * asynchronous results through until from AppTest. It then checks what shadows recorded: started
 * intents, dialogs, toasts and views added to the window manager. A @Before hook clears three
 * singletons first, so objects built for an earlier test's application are not reused.
 */
package com.mivinex.pingke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.pingke.appwidget.dialog.NoticeDialog;
import com.mivinex.pingke.appwidget.view.DrawerView;
import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.pingke.db.DownloadDbHelper;
import com.mivinex.pingke.db.PingkeDbHelper;
import com.mivinex.pingke.model.type.DownLoadStatus;
import com.mivinex.pingke.model.vo.BaseDownloadTask;
import com.mivinex.pingke.model.vo.DownloadTask;
import com.mivinex.pingke.module.home.MarkMessageActivity;
import com.mivinex.pingke.module.lazy.EntrustActivity;
import com.mivinex.pingke.module.lazy.LazyDetailActivity;
import com.mivinex.pingke.module.theme.ThemePreviewActivity;
import com.mivinex.pingke.module.vip.VIPActivity;
import com.mivinex.pingke.module.vip.VipManager;
import com.mivinex.pingke.service.DownloadBinder;
import com.mivinex.pingke.service.DownloadCallback;
import com.mivinex.pingke.service.DownloadTaskService;
import com.mivinex.plugin.call.CallPluginHelper;
import com.mivinex.plugin.call.appwidget.view.IosCallShowView;
import com.mivinex.plugin.call.module.theme.ThemeManager;
import com.talreria.bobo.AppTest;
import com.talreria.bobo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The earlier front end's step 5: lazy packs, the VIP tab, the message list, the pack downloads. */
public class PingkeVipJobsTest extends AppTest {

    /**
     * Runs before each test and sets each class's static field instance to null by reflection.
     * setAccessible(true) lets the write reach a non-public field. getDeclaredField throws
     * NoSuchFieldException if a class has no field of that name, and that failure would stop every
     * test in this class.
     */
    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{PingkeDbHelper.class, CallPluginHelper.class, ThemeManager.class}) {  // singletons of the last test's app
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Builds a lazy-pack task whose URL is base + "/pingke/lazy/zip/" + id + ".zip", so
     * pack("ocean", ...) points at .../ocean.zip. The md5 may be null where only the URL is
     * wanted, as in the first test's status lookup for ocean.
     */
    private BaseDownloadTask pack(String id, String md5) {
        BaseDownloadTask task = new BaseDownloadTask();
        task.id = id;
        task.url = base + "/pingke/lazy/zip/" + id + ".zip";
        task.md5 = md5;
        return task;
    }

    /**
     * Starts two pack downloads on one service. "ocean" carries the digest expected for its file,
     * and "night" carries one that the test expects to be rejected. Only ocean may reach
     * onFinished. Night must end in the STOP state, and its local file must be gone.
     */
    @Test
    public void packDownloadCompletesOnlyWithMatchingMd5() throws Exception {
        DownloadTaskService service = Robolectric.buildService(DownloadTaskService.class).create().get();
        List<String> finished = new ArrayList<>();
        // Only onFinished records anything: it collects the local path of each completed pack.
        DownloadCallback callback = new DownloadCallback() {
            public void onProgress(String url, int rId, int percent) { }
            public void onFinished(String url, int rId, String localPath, String themeId, int themeType) { finished.add(localPath); }
            public void onCurrentProgress(String url, int rId, int percent) { }
        };
        // Callbacks are keyed by task id, so both ids must be registered before the starts, or
        // finish events for an unregistered id would not reach the list.
        DownloadBinder binder = (DownloadBinder) service.onBind(new Intent());
        binder.setCallback("ocean", callback);
        binder.setCallback("night", callback);
        // The task travels under the "base_task" extra. The start ids 1 and 2 keep the two calls
        // apart.
        service.onStartCommand(new Intent().putExtra("base_task", pack("ocean", "1bedad944366b6727db80544bcf9b2f5")), 0, 1);
        BaseDownloadTask wrong = pack("night", "00000000000000000000000000000000");
        service.onStartCommand(new Intent().putExtra("base_task", wrong), 0, 2);
        DownloadDbHelper db = new DownloadDbHelper(app);
        // Waits for both outcomes: one finished path, and night's row stored with STOP. The null
        // check comes first because the row may not exist yet while the download is still running.
        until(() -> finished.size() == 1 && db.findTask(wrong.url) != null
                && db.findTask(wrong.url).status == DownLoadStatus.STOP.ordinal());
        assertEquals(1, finished.size());
        // 146 bytes is the full size of the ocean pack as served.
        assertEquals(146, new File(finished.get(0)).length());
        // The row is looked up by URL, so a task rebuilt with a null digest finds ocean's row.
        assertEquals(DownLoadStatus.FINISH.ordinal(), db.findTask(pack("ocean", null).url).status);
        assertEquals(DownLoadStatus.STOP.ordinal(), db.findTask(wrong.url).status);
        // The rejected pack's file must not remain at the path its row records.
        assertFalse(new File(db.findTask(wrong.url).localPath).exists());
    }

    /**
     * Seeds a 100-byte part of ocean.zip and calls downloadFile directly. First it uses a URL that
     * answers 404, which must return false and leave the part at 100 bytes. Then it uses the real
     * URL, which must return true, leave 146 bytes and report 100 as the last percent.
     */
    @Test
    public void packResumedFromAPartKeepsThePartWhenTheServerFailsAndEndsAtAHundredPercent() throws Exception {
        DownloadTaskService service = Robolectric.buildService(DownloadTaskService.class).create().get();
        List<Integer> percents = new ArrayList<>();
        ((DownloadBinder) service.onBind(new Intent())).setCallback("ocean", new DownloadCallback() {
            public void onProgress(String url, int rId, int percent) { percents.add(percent); }
            public void onFinished(String url, int rId, String localPath, String themeId, int themeType) { }
            public void onCurrentProgress(String url, int rId, int percent) { }
        });
        // The part sits where the service keeps ocean.zip, under DOWNLOAD_PATH.
        File part = new File(AppConstants.DOWNLOAD_PATH, "ocean.zip");
        part.getParentFile().mkdirs();
        try (InputStream in = new URL(base + "/pingke/lazy/zip/ocean.zip").openStream();
             OutputStream out = new FileOutputStream(part)) {
            out.write(in.readNBytes(100));  // the first 100 of its 146 bytes, from an earlier attempt
        }
        DownloadTask task = new DownloadTask();
        task.id = "ocean";
        task.md5 = "1bedad944366b6727db80544bcf9b2f5";
        task.url = base + "/pingke/lazy/zip/gone.zip";  // answered 404
        assertFalse(service.downloadFile(task, part));
        // The failed request must neither truncate nor delete the part.
        assertEquals(100, part.length());
        task.url = base + "/pingke/lazy/zip/ocean.zip";
        assertTrue(service.downloadFile(task, part));
        assertEquals(146, part.length());
        // Only ocean's onProgress values are recorded, and the final one must be exactly 100.
        assertEquals(100, (int) percents.get(percents.size() - 1));
    }

    /**
     * Returns a copy of the views the shadow window manager holds, that is, views added directly
     * to the window. The copy keeps later removals from changing a list under inspection.
     */
    private List<View> overlays() {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return new ArrayList<>(((ShadowWindowManagerImpl) shadowOf(windows)).getViews());
    }

    /**
     * Inserts two messages through the provider and opens the list. The list must show both and
     * leave an unread count of 0. Tapping row 0 (type "1", data "ocean") must open a theme by
     * styleDetailId. Tapping row 1 (type "2", data "1") must open a lazy pack with lazy_id 1.
     */
    @Test
    public void markMessagesListsTheStoredOnesReadAndOpensEach() {
        for (String[] m : new String[][]{{"1", "ocean", "新主题"}, {"2", "1", "懒人包"}}) {
            ContentValues v = new ContentValues();
            v.put("msg_type", m[0]);
            v.put("data_id", m[1]);
            v.put("title", m[2]);
            app.getContentResolver().insert(AppDatabaseHelper.CONTENT_URI, v);
        }
        MarkMessageActivity page = open(MarkMessageActivity.class, new Intent());
        ListView list = page.getListView();
        // Runs posted main-thread work so the list's adapter is filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getCount());
        AppDatabaseHelper messages = new AppDatabaseHelper(app);
        messages.open();
        // Showing the page must leave getMsgNum at 0 for the two stored messages.
        assertEquals(0, messages.getMsgNum());
        shadowOf(list).performItemClick(0);
        assertEquals("ocean", shadowOf(app).getNextStartedActivity().getStringExtra("styleDetailId"));
        shadowOf(list).performItemClick(1);
        // data_id was stored as the string "1" and must arrive as the long extra 1.
        assertEquals(1L, shadowOf(page).getNextStartedActivity().getLongExtra("lazy_id", 0));
    }

    /**
     * Opens pack 1, waits for its picture pager to fill and expects three pictures. The preview
     * tap must then start a page with theme_path set to the pack's zip under DOWNLOAD_PATH and an
     * image_path that exists on disk.
     */
    @Test
    public void lazyDetailShowsThePackPicturesAndPreviewsIt() throws Exception {
        LazyDetailActivity page = open(LazyDetailActivity.class, new Intent().putExtra("lazy_id", 1L));
        android.support.v4.view.PagerAdapter pictures = ((android.support.v4.view.ViewPager) page.findViewById(R.id.viewpager_lazy)).getAdapter();
        until(() -> pictures.getCount() > 0);
        assertEquals(3, pictures.getCount());
        page.findViewById(R.id.pre_theme).performClick();
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(AppConstants.DOWNLOAD_PATH + "ocean.zip", preview.getStringExtra("theme_path"));
        assertTrue(new File(preview.getStringExtra("image_path")).exists());
    }

    /**
     * For pack 99, loading counts as over once the latest dialog exists and is no longer showing.
     * After that, the preview tap must start no activity.
     */
    @Test
    public void lazyDetailOfAPackNotListedTakesThePreviewTapWithoutOpeningIt() throws Exception {
        LazyDetailActivity page = open(LazyDetailActivity.class, new Intent().putExtra("lazy_id", 99L));
        until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());  // loaded
        page.findViewById(R.id.pre_theme).performClick();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /**
     * One exact 480x800 measure followed by a single layout must already give both children the
     * drawer's full 480 width.
     */
    @Test
    public void drawerMeasuresItsPanelAndListAtItsOwnWidthOnTheFirstPass() {
        DrawerView drawer = new DrawerView(app);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 800);
        assertEquals(480, drawer.getChildAt(0).getWidth());
        assertEquals(480, drawer.getChildAt(1).getWidth());
    }

    /**
     * Reads a TextView's text by view id. It throws if the view is missing or is not a TextView.
     */
    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the diamond cost to be filled, then checks gold at 10 and diamond at 30 coins. One
     * gold increase makes the day field read 60, with an old cost of 20 (twice 10) and a new cost
     * of 18. Opening must end with the unpaid-payment toast, leave the user non-VIP and keep the
     * expire time at 0.
     */
    @Test
    public void vipTiersShowTheirCostByDaysAndOpeningEndsUnpaid() throws Exception {
        VIPActivity page = open(VIPActivity.class, new Intent());
        until(() -> text(page, R.id.diamondvip_buy_cost).length() > 0);
        assertEquals("10金币", text(page, R.id.goldvip_buy_cost));
        assertEquals("30金币", text(page, R.id.diamondvip_buy_cost));
        page.findViewById(R.id.goldbuy_month_increase).performClick();
        assertEquals("60", text(page, R.id.gold_vip_month));
        assertEquals("20金币", text(page, R.id.goldvip_buy_oldcost));
        assertEquals("18金币", text(page, R.id.goldvip_buy_newcost));
        page.findViewById(R.id.goldvip_dredge).performClick();
        // The payment result arrives asynchronously, so the test waits for the toast.
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(new VipManager(app).isVip());
        assertEquals(0, AppUtils.getExpireTime(app));
    }

    /**
     * Hands bindService a DownloadTaskService binder so the entrust page can bind. A non-VIP tap
     * on the spin button must then show a NoticeDialog.
     */
    @Test
    public void entrustTellsNonVipUserToGetVip() {
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, DownloadTaskService.class),
                Robolectric.buildService(DownloadTaskService.class).create().get().onBind(null));
        EntrustActivity page = open(EntrustActivity.class, new Intent());
        page.findViewById(R.id.spin_but).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Runs the preview page through setup with a remote pack URL as theme_path. The first window
     * overlay must be an IosCallShowView, and the latest dialog must be dismissed. Destroying the
     * page must remove every overlay.
     */
    @Test
    public void themePreviewShowsCallScreenUntilClosed() {
        ActivityController<ThemePreviewActivity> page = Robolectric.buildActivity(ThemePreviewActivity.class,
                new Intent().putExtra("theme_path", base + "/pingke/lazy/zip/ocean.zip")).setup();
        assertTrue(overlays().get(0) instanceof IosCallShowView);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        page.destroy();
        assertTrue(overlays().isEmpty());
    }
}
