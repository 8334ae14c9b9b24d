/*
 * Robolectric tests of the theme screens: the tabs and grids of ThemeActivityGroup, free, coin and
 * points purchases, the live preview overlay, the purchase page, the category pages and local page
 * of ThemeNewActivity, and the carousel prompt for non-VIP users. setUp clears three singletons
 * and stores user id 7. It also empties the server's bought list and hands a created
 * DownloadTaskService binder to every bindService for that service. A download runs only when a
 * test passes the recorded start intent to that service by hand. The grid helpers lay grids out at
 * 480x800 so their cells exist as child views.
 */
package com.mivinex.pingke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.pingke.appwidget.dialog.PromptDialog;
import com.mivinex.pingke.db.PingkeDbHelper;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.theme.AllThemeActivity;
import com.mivinex.pingke.module.theme.FreeThemeActivity;
import com.mivinex.pingke.module.theme.MythemeActivity;
import com.mivinex.pingke.module.theme.ThemeActivityGroup;
import com.mivinex.pingke.module.theme.ThemeInfoActivity;
import com.mivinex.pingke.module.theme.ThemeVerifyActivity;
import com.mivinex.pingke.module.theme.TurnModeManager;
import com.mivinex.pingke.module.home.MainTabActivity;
import com.mivinex.pingke.module.vip.VIPActivity;
import com.mivinex.pingke.module.theme.fragments.ThemeNewActivity;
import com.mivinex.pingke.service.DownloadTaskService;
import com.mivinex.plugin.call.CallPluginHelper;
import com.mivinex.plugin.call.appwidget.view.IosCallShowView;
import com.mivinex.plugin.call.module.theme.ThemeManager;
import com.talreria.bobo.AppTest;
import com.talreria.bobo.R;
import com.talreria.bobo.StartApp;
import com.talreria.stubserver.PingkeMoreRoutes;
import com.talreria.stubserver.PingkePhotoRoutes;
import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The earlier front end's step 6: the theme group and its grids, the theme preview. */
public class ThemeScreensJobsTest extends AppTest {

    /**
     * The service whose binder every bind receives. Tests pass start intents to it by hand.
     */
    private ServiceController<DownloadTaskService> downloads;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{PingkeDbHelper.class, CallPluginHelper.class, ThemeManager.class}) {  // singletons of the last test's app
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // commit writes synchronously, so user id 7 is stored before any page reads it. It matches
        // the points key "7" used by the verify test.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putLong("user_id", 7).commit();
        PingkeMoreRoutes.bought.clear();  // the stand-in server's state of the last test
        downloads = Robolectric.buildService(DownloadTaskService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadTaskService.class),
                downloads.get().onBind(new Intent()));
    }

    /**
     * The group's child is whatever its LocalActivityManager currently shows, and each tab tap
     * changes it.
     */
    private static Activity child(ThemeActivityGroup group) {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    /** The titles the current child's grid shows, once it shows count of them. */
    private static List<String> titles(ThemeActivityGroup group, int count) throws Exception {
        // grid(group) lays the grid out again on every call, so the count follows the adapter's
        // latest data.
        until(() -> grid(group).getChildCount() == count);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid(group).getChildCount(); i++) {
            // The first child of each cell holds its title.
            titles.add(((TextView) ((ViewGroup) grid(group).getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return titles;
    }

    private static GridView grid(ThemeActivityGroup group) {
        // An AbsListView builds its child views only during layout. Without this fixed measure and
        // layout, getChildCount would stay 0.
        GridView grid = ((com.mivinex.pingke.appwidget.view.OverGridView) child(group).findViewById(R.id.grid)).getGridView();
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    /** Taps the button of the cell whose title is title. */
    private static void tapCell(ThemeActivityGroup group, String title) throws Exception {
        // Waits until the title appears among the laid-out cells. It then taps the second child,
        // the button, of the cell at that title's index.
        until(() -> titles(group, grid(group).getChildCount()).contains(title));
        ViewGroup cell = (ViewGroup) grid(group).getChildAt(titles(group, grid(group).getChildCount()).indexOf(title));
        cell.getChildAt(1).performClick();
    }

    /**
     * Each tab tap swaps the group's child. titles waits for the exact count before reading, so
     * the list compared is the complete one.
     */
    @Test
    public void groupShowsTheServerListsAndEachTabItsChild() throws Exception {
        ThemeActivityGroup group = open(ThemeActivityGroup.class, new Intent());
        assertEquals(List.of("春风", "海洋", "夜色"), titles(group, 3));  // the new list
        group.findViewById(R.id.theme_all_pager).performClick();
        assertTrue(child(group) instanceof AllThemeActivity);
        assertEquals(List.of("春风", "夜色"), titles(group, 2));  // all but the points themes
        group.findViewById(R.id.theme_free_pager).performClick();
        assertTrue(child(group) instanceof FreeThemeActivity);
        assertEquals(List.of("海洋", "落日"), titles(group, 2));  // the points themes
    }

    /**
     * Taps the free theme and waits for a recorded start that carries base_task, then runs it on
     * the service. The theme must become call_plugin's theme_id with DAO status 3, and the mine
     * tab must list it alone.
     */
    @Test
    public void freeThemeIsDownloadedAppliedAndShownUnderMine() throws Exception {
        ThemeActivityGroup group = open(ThemeActivityGroup.class, new Intent());
        tapCell(group, "春风");
        Intent[] started = new Intent[1];
        // Each check takes one recorded start. Starts without base_task are dropped, and the array
        // carries the match out of the lambda.
        until(() -> { Intent i = shadowOf(app).getNextStartedService(); if (i != null && i.hasExtra("base_task")) started[0] = i; return started[0] != null; });
        downloads.get().onStartCommand(started[0], 0, 1);
        until(() -> "spring".equals(app.getSharedPreferences("call_plugin", Context.MODE_PRIVATE).getString("theme_id", null)));
        assertEquals(3, new ThemeDao(app).findByServerId("spring").status);  // applied
        group.findViewById(R.id.theme_native_pager).performClick();
        assertTrue(child(group) instanceof MythemeActivity);
        assertEquals(List.of("春风"), titles(group, 1));
    }

    /**
     * Tapping the coin theme must end with the purchase-failed toast and leave its DAO status at
     * 0.
     */
    @Test
    public void coinThemeEndsUnpaid() throws Exception {
        ThemeActivityGroup group = open(ThemeActivityGroup.class, new Intent());
        tapCell(group, "夜色");
        until(() -> "购买失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new ThemeDao(app).findByServerId("night").status);
    }

    /**
     * Stores the ocean detail, parsed with fastjson from the server's reply, before opening the
     * info page by styleDetailId. The page must then add an IosCallShowView to the window.
     */
    @Test
    public void themeInfoShowsTheLivePreview() throws Exception {
        new ThemeDao(app).save(JSON.parseObject(com.mivinex.pingke.common.net.http.HttpRequestManager.get("theme/detail?id=ocean"), StyleDetail.class));
        open(ThemeInfoActivity.class, new Intent().putExtra("styleDetailId", "ocean"));
        until(() -> overlays().stream().anyMatch(v -> v instanceof IosCallShowView));
        assertTrue(overlays().stream().anyMatch(v -> v instanceof IosCallShowView));
    }

    /** Opens the purchase page on the server's theme id, stored, and taps buy. */
    private ThemeVerifyActivity buyFromVerify(String id) throws Exception {
        new ThemeDao(app).save(JSON.parseObject(com.mivinex.pingke.common.net.http.HttpRequestManager.get("theme/detail?id=" + id), StyleDetail.class));
        ThemeVerifyActivity page = open(ThemeVerifyActivity.class, new Intent().putExtra("styleDetailId", id));
        page.findViewById(R.id.use).performClick();
        return page;
    }

    /**
     * User 7 starts with 150 points. Buying ocean must apply it and leave 50, so 100 are taken.
     * Buying night, a coin theme, must return the button text to buy-now and keep its status at 0.
     */
    @Test
    public void verifyPageTakesThePointsOfAPointsThemeAndLeavesACoinThemeUnpaid() throws Exception {
        PingkePhotoRoutes.points.put("7", 150);
        buyFromVerify("ocean");
        until(() -> "ocean".equals(app.getSharedPreferences("call_plugin", Context.MODE_PRIVATE).getString("theme_id", null)));
        assertEquals(50, (int) PingkePhotoRoutes.points.get("7"));
        ThemeVerifyActivity coin = buyFromVerify("night");
        until(() -> "立即购买".equals(((TextView) coin.findViewById(R.id.use_text)).getText().toString()));
        assertEquals(0, new ThemeDao(app).findByServerId("night").status);
    }

    private List<View> overlays() {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return new ArrayList<>(((ShadowWindowManagerImpl) shadowOf(windows)).getViews());
    }

    /** The titles the new theme screen's page shows. */
    private static List<String> page(ThemeNewActivity screen, int position) {
        View view = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.theme_new_top_pager + ":" + position).getView();
        GridView grid = ((com.mivinex.pingke.appwidget.view.OverGridView) view.findViewById(R.id.grid)).getGridView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((StyleDetail) grid.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /**
     * The category bar must fill with three items, the third one reading "风景". Page 2 first shows
     * all 4 themes. Picking that category must narrow the page to the two themes in it.
     */
    @Test
    public void newThemeScreenShowsTheServerCategoriesAndOnePickedFiltersTheAllPage() throws Exception {
        ThemeNewActivity screen = open(ThemeNewActivity.class, new Intent());
        LinearLayout bar = screen.findViewById(R.id.theme_category_select);
        until(() -> bar.getChildCount() == 3);
        assertEquals("风景", ((TextView) bar.getChildAt(2).findViewById(R.id.item_title)).getText().toString());
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.theme_new_top_pager)).setCurrentItem(2);
        until(() -> page(screen, 2).size() == 4);  // every theme
        bar.getChildAt(2).findViewById(R.id.item_title).performClick();
        until(() -> page(screen, 2).size() == 2);
        assertEquals(List.of("海洋", "落日"), page(screen, 2));
    }

    /**
     * Saves spring with status 1 and moves the pager to page 4. Once the grid there has one cell,
     * a "localviewupdate" broadcast for position 0 must put its txt into that cell's second child.
     */
    @Test
    public void localPageTakesTheTextAskedForOneCell() throws Exception {
        StyleDetail theme = JSON.parseObject(com.mivinex.pingke.common.net.http.HttpRequestManager.get("theme/detail?id=spring"), StyleDetail.class);
        theme.status = 1;
        new ThemeDao(app).save(theme);
        ThemeNewActivity screen = open(ThemeNewActivity.class, new Intent());
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.theme_new_top_pager)).setCurrentItem(4);
        StartApp.run(100);
        GridView grid = ((com.mivinex.pingke.appwidget.view.OverGridView) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.theme_new_top_pager + ":4").getView().findViewById(R.id.grid)).getGridView();
        // Measure and layout run inside the condition, so every check sees cells built from the
        // adapter's latest data.
        until(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 800);
            return grid.getChildCount() == 1;
        });
        app.sendBroadcast(new Intent("localviewupdate").putExtra("position", 0).putExtra("txt", "下载中"));
        StartApp.run(100);
        assertEquals("下载中", ((TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(1)).getText().toString());
    }

    /** The latest dialog's message and confirm button, once it is a PromptDialog showing message. */
    private static View confirmOf(String message) {
        // Throws ClassCastException if the latest dialog is not a PromptDialog. Inside its content
        // root, child 1 is the message and child 2 the confirm button.
        PromptDialog dialog = (PromptDialog) ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(message, ((TextView) root.getChildAt(1)).getText().toString());
        return root.getChildAt(2);
    }

    /**
     * With two owned themes, a non-VIP tap on the carousel button in the group's mine tab must
     * prompt, and confirming must open VIPActivity. The same tap on page 4 inside MainTabActivity
     * must switch to the vip tab instead. In both cases the carousel stays off. Once an expire
     * time a day ahead is stored, that button must turn the carousel on.
     */
    @Test
    public void carouselAsksANonVipOnBothScreensAndStartsForAVip() throws Exception {
        for (String id : new String[]{"spring", "ocean"}) {  // two owned themes
            StyleDetail theme = JSON.parseObject(com.mivinex.pingke.common.net.http.HttpRequestManager.get("theme/detail?id=" + id), StyleDetail.class);
            theme.status = 1;
            new ThemeDao(app).save(theme);
        }
        String notVip = "您还不是VIP用户\n无法开启主题轮播模式";
        ThemeActivityGroup group = open(ThemeActivityGroup.class, new Intent());
        group.findViewById(R.id.theme_native_pager).performClick();  // the mine tab
        child(group).findViewById(R.id.btn_theme_turn).performClick();
        confirmOf(notVip).performClick();
        assertEquals(VIPActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!TurnModeManager.isTurnModeOn());

        MainTabActivity tabs = open(MainTabActivity.class, new Intent());
        tabs.findViewById(R.id.tab_theme).performClick();
        ThemeNewActivity screen = (ThemeNewActivity) tabs.getLocalActivityManager().getCurrentActivity();
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.theme_new_top_pager)).setCurrentItem(4);
        StartApp.run(100);
        View turn = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.theme_new_top_pager + ":4").getView().findViewById(R.id.btn_theme_turn);
        turn.performClick();
        confirmOf(notVip).performClick();
        StartApp.run(100);
        assertEquals("tab_tag_vip", tabs.getTabHost().getCurrentTabTag());
        assertTrue(!TurnModeManager.isTurnModeOn());

        // 86400000 ms is 24 × 60 × 60 × 1000, one day after now.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putLong("expire_time", System.currentTimeMillis() + 86400000L).commit();
        turn.performClick();  // a VIP (seeded here) starts the carousel
        assertTrue(TurnModeManager.isTurnModeOn());
    }
}
