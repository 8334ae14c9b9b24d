/*
 * Exercises the call-theme screens, the intelligent-theme dialog, the phone-state service and the
 * status-bar notification against the local server. Most tests open a screen, wait on RecyclerView
 * rows, toasts or ConfigPrefs values, click a view, and then read the next started intent or the
 * saved preferences. The private helpers build the show-screen intent from the server's call-show
 * JSON and wait until a strip row's picture has loaded so its buttons respond. They also collect
 * row texts, wallpaper ids, overlay windows and the notification's inflated views.
 */
package com.talreria.bobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talreria.bobo.activity.CallThemeActivity;
import com.talreria.bobo.activity.CallThemeShowActivity;
import com.talreria.bobo.activity.CallWallpaperPreviewActivity;
import com.talreria.bobo.activity.CurrentIntelligentThemeActivity;
import com.talreria.bobo.activity.CurrentThemeActivity;
import com.talreria.bobo.activity.CustomThemeActivity;
import com.talreria.bobo.activity.MainActivity;
import com.talreria.bobo.bean.CallWallpaperBean;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.service.MyService;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.NotificationHelper;
import com.talreria.bobo.view.AcceptCallWindow;
import com.talreria.bobo.view.IntelligentThemeDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The call-theme jobs: theme list, theme strip, preview, VIP gate, current theme, intelligent mode, overlay, notification. */
public class ThemeJobsTest extends AppTest {

    @After
    public void resetVersions() {
        // Config fields are static and outlive a test, so without this reset a version set here
        // would leak into the red-dot and stored-version checks of later tests.
        Config.callThemeNewVersion = 0;
    }

    @Test
    public void themeListOpensThemeStripAndStoresVersion() throws Exception {
        // The list screen is expected to save this value as call_theme_version once it has loaded.
        Config.callThemeNewVersion = 3;
        CallThemeActivity screen = open(CallThemeActivity.class, new Intent(app, CallThemeActivity.class));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_call_theme);
        // Three laid-out rows are needed before texts and row can read them, since both need a
        // view holder at each position.
        until(() -> list.getChildCount() == 3);

        assertEquals(Arrays.asList("风景", "清新", "天气"), texts(list, R.id.tv_theme));
        assertEquals(3, ConfigPrefs.getInt(app, "call_theme_version", 0));
        // Row 1 is the second theme; its intent must carry that theme's name and its wallpapers as
        // a JSON string, here the ids 201 and 202.
        row(list, 1).findViewById(R.id.cv_theme).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallThemeShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("清新", next.getStringExtra("themeName"));
        assertEquals(Arrays.asList(201, 202), ids(next.getStringExtra("themeArrayString")));
    }

    @Test
    public void themeStripShowsWallpapersAndHotThemeSwapsToItsSet() throws Exception {
        loadMain();
        // Theme id 2 is a key of the server's call-show JSON; showIntent puts the array under that
        // key into themeArrayString.
        CallThemeShowActivity screen = open(CallThemeShowActivity.class, showIntent("2", "清新"));
        RecyclerView strip = (RecyclerView) screen.findViewById(R.id.rv_theme);
        RecyclerView hot = (RecyclerView) screen.findViewById(R.id.rv_hot);
        // Three hot rows alone are not enough: the first image must also have its click listener,
        // or the click below would do nothing.
        until(() -> hot.getChildCount() == 3 && hot.getChildAt(0).findViewById(R.id.iv_hot).hasOnClickListeners());

        assertEquals(Arrays.asList("0.8万人使用", "5.1万人使用"), texts(strip, R.id.tv_call_wallpaper_stars));
        LinearLayoutManager layout = (LinearLayoutManager) strip.getLayoutManager();
        // Before the swap item 0 is fully visible; after it, the chosen hot wallpaper's position
        // in its own set, 1, must be.
        assertEquals(0, layout.findFirstCompletelyVisibleItemPosition());
        hot.getChildAt(0).findViewById(R.id.iv_hot).performClick();   // hot "海岸": set "1", id 102 (item 1 there)
        until(() -> layout.findFirstCompletelyVisibleItemPosition() == 1);

        assertEquals("海岸", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The strip now shows the counts of the hot wallpaper's set, not those of the theme it was
        // opened with.
        assertEquals(Arrays.asList("1.2万人使用", "3.0万人使用"), texts(strip, R.id.tv_call_wallpaper_stars));
        assertEquals(1, layout.findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void weatherThemeAsksForCityOnlyWhenNoneIsSet() throws Exception {
        open(CallThemeShowActivity.class, showIntent("3", "天气"));
        // No weather_info_city is stored yet at this point, so the weather theme must raise the
        // toast asserted below.
        StartApp.run(100);
        assertEquals("请到菜单设置中先设置好城市！", ShadowToast.getTextOfLatestToast());

        // Clearing the last toast means the null check only sees toasts raised by the second
        // opening.
        ShadowToast.reset();
        // With a city stored, the same weather theme must open with no toast at all.
        ConfigPrefs.putString(app, "weather_info_city", "北京");
        open(CallThemeShowActivity.class, showIntent("3", "天气"));
        StartApp.run(100);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewOpensCallMockWithWeatherPanel() throws Exception {
        CallShowHelper.fetchWeather();   // default city 101010100 from the server
        // The empty default means the wait ends only once the fetch has written a temperature
        // range, the value the preview's range field shows later.
        until(() -> !ConfigPrefs.getString(app, "weather_info_tem_range", "").isEmpty());
        CallThemeShowActivity screen = open(CallThemeShowActivity.class, showIntent("3", "天气"));
        View preview = loadedRow(screen, 0).findViewById(R.id.rl_preview_call_wallpaper);
        preview.performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallWallpaperPreviewActivity.class.getName(), next.getComponent().getClassName());
        // Paths in the JSON come back prefixed with base, so /img/orange.png becomes base plus
        // that path; the ring path is joined the same way.
        assertEquals(base + "/img/orange.png", next.getStringExtra("preview_pic_url"));
        assertEquals("weather", next.getStringExtra("preview_type"));
        assertEquals(base + "/ring/ring.wav", next.getStringExtra("preview_ring_url"));
        CallWallpaperPreviewActivity mock = open(CallWallpaperPreviewActivity.class, next);
        // With preview_type set to weather the mock shows the weather panel, its five texts filled
        // from the fetched values.
        assertEquals(View.VISIBLE, mock.findViewById(R.id.rl_weather).getVisibility());
        assertEquals(Arrays.asList("北京", "16℃", "30", "12/18℃", "晴"), Arrays.asList(text(mock, R.id.tv_city),
                text(mock, R.id.tv_temp), text(mock, R.id.tv_air_quality), text(mock, R.id.tv_temp_range),
                text(mock, R.id.tv_weather_description)));
    }

    @Test
    public void freeWallpaperIsSetAsCallWallpaper() throws Exception {
        CallThemeShowActivity screen = open(CallThemeShowActivity.class, showIntent("1", "风景"));
        loadedRow(screen, 0).findViewById(R.id.rl_set_call_wallpaper).performClick();   // id 101, free
        // The wait ends on the success toast; the id pref and the picture file are then checked to
        // show the save took effect.
        until(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("101", ConfigPrefs.getString(app, "call_wallpaper_id", ""));
        assertTrue(new File(CallShowHelper.getThemePicPath()).length() > 0);
    }

    @Test
    public void vipWallpaperWithoutLoginIsRefused() throws Exception {
        CallThemeShowActivity screen = open(CallThemeShowActivity.class, showIntent("1", "风景"));
        loadedRow(screen, 1).findViewById(R.id.rl_set_call_wallpaper).performClick();   // id 102, vip 1
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        // More run time after the first toast lets any later toast or save appear, so the checks
        // see the final state rather than the first message.
        StartApp.run(500);

        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        // An empty id and no picture file show that the refusal saved nothing.
        assertEquals("", ConfigPrefs.getString(app, "call_wallpaper_id", ""));
        assertFalse(new File(CallShowHelper.getThemePicPath()).exists());
    }

    @Test
    public void reusedStripRowKeepsNothingOfItsLastWallpaper() throws Exception {
        // Two wallpapers: 101 with red.png and 12580 favorites, and 103 with /img/missing.png,
        // whose load the test expects to fail so that row 1 gets a retry listener.
        String wallpapers = "[{\"id\":101,\"type\":\"\",\"vip\":0,\"favorites\":12580,\"ring\":\"/ring/ring.wav\",\"pic\":\"/img/red.png\"},"
                + "{\"id\":103,\"type\":\"\",\"vip\":0,\"favorites\":0,\"ring\":\"/ring/ring.wav\",\"pic\":\"/img/missing.png\"}]";
        CallThemeShowActivity screen = open(CallThemeShowActivity.class, new Intent(app, CallThemeShowActivity.class)
                .putExtra("themeArrayString", wallpapers).putExtra("themeName", "风景"));
        RecyclerView strip = (RecyclerView) screen.findViewById(R.id.rv_theme);
        loadedRow(screen, 0);
        until(() -> row(strip, 1).findViewById(R.id.iv_theme).hasOnClickListeners());   // the failed load's retry
        // Holders are taken by position now, because the rebinding below swaps which wallpaper
        // each holder shows.
        RecyclerView.ViewHolder loaded = strip.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder failed = strip.findViewHolderForAdapterPosition(1);

        strip.getAdapter().onBindViewHolder(loaded, 1);   // the loaded row reused for the missing picture
        // The image's click listener is what the failed load sets, so its presence shows the
        // rebind has finished.
        until(() -> loaded.itemView.findViewById(R.id.iv_theme).hasOnClickListeners());
        // Nothing of the old wallpaper may survive: the count text is empty for 0 favorites and
        // the preview click starts no screen.
        assertEquals("", ((TextView) loaded.itemView.findViewById(R.id.tv_call_wallpaper_stars)).getText().toString());
        loaded.itemView.findViewById(R.id.rl_preview_call_wallpaper).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        strip.getAdapter().onBindViewHolder(failed, 0);   // the failed row reused for the picture that loads
        // The preview listener appears once the picture loads, marking that this rebind is done.
        until(() -> failed.itemView.findViewById(R.id.rl_preview_call_wallpaper).hasOnClickListeners());
        // The retry listener left from the failed load is clicked, yet the row must keep wallpaper
        // 101's count and preview.
        failed.itemView.findViewById(R.id.iv_theme).performClick();
        // 12580 favorites must show as the 1.2 text.
        assertEquals("1.2万人使用", ((TextView) failed.itemView.findViewById(R.id.tv_call_wallpaper_stars)).getText().toString());
        failed.itemView.findViewById(R.id.rl_preview_call_wallpaper).performClick();
        assertEquals(base + "/img/red.png", shadowOf(screen).getNextStartedActivity().getStringExtra("preview_pic_url"));
    }

    @Test
    public void currentThemeShowsSavedPictureAndPreviewsIt() throws Exception {
        // Saves orange.png as wallpaper 301 with type weather; the wait on the image path pref
        // marks that the save has finished.
        CallShowHelper.saveCallWallpaper(app, false, base + "/img/orange.png", "weather", 301, null);
        until(() -> !ConfigPrefs.getString(app, "call_wallpaper_img_path", "").isEmpty());
        CurrentThemeActivity screen = open(CurrentThemeActivity.class, new Intent(app, CurrentThemeActivity.class));
        View preview = screen.findViewById(R.id.rl_call_theme_preview);
        until(preview::hasOnClickListeners);   // set once the saved picture has loaded

        assertTrue(new File(CallShowHelper.getThemePicPath()).exists());
        // The saved type is weather, so the current theme screen shows its weather panel.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_weather).getVisibility());
        preview.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallWallpaperPreviewActivity.class.getName(), next.getComponent().getClassName());
        // From the current theme the preview gets the local file path, whereas the strip passes
        // the picture URL.
        assertEquals(CallShowHelper.getThemePicPath(), next.getStringExtra("preview_pic_path"));
        assertEquals("weather", next.getStringExtra("preview_type"));
    }

    @Test
    public void customThemeIsForTierThreeOnly() throws Exception {
        CurrentThemeActivity screen = open(CurrentThemeActivity.class, new Intent(app, CurrentThemeActivity.class));
        View custom = screen.findViewById(R.id.rl_call_theme_custom);
        custom.performClick();
        StartApp.run(100);
        // Before any tier is set, the custom entry toasts and starts nothing.
        assertEquals("此为高级VIP用户专享功能！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ConfigPrefs.putInt(app, "sp_key_vip_type", 3);   // local pref only, to reach the tier-3 branch
        custom.performClick();
        // Only after the tier is 3 does the same click start CustomThemeActivity.
        assertEquals(CustomThemeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void intelligentModeListsSelectedThemesAndSavesRandomPicture() throws Exception {
        MainActivity main = loadMain();
        main.findViewById(R.id.iv_intelligent_theme).performClick();
        Dialog dialog = null;
        // All shown dialogs are scanned and the last IntelligentThemeDialog is kept, since the
        // latest dialog need not be that one.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof IntelligentThemeDialog) dialog = shown;
        }
        assertNotNull("no IntelligentThemeDialog", dialog);
        RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.rv_intelligent_theme);
        until(() -> grid.getChildCount() == 3);
        row(grid, 0).findViewById(R.id.rl_intelligent).performClick();   // 风景
        row(grid, 2).findViewById(R.id.rl_intelligent).performClick();   // 天气
        StartApp.run(100);
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.iv_selected).getVisibility());
        dialog.findViewById(R.id.btn_complete).performClick();
        File random = new File(CallShowHelper.getRandomThemePicPath());
        // The wait covers both the random picture file and its id pref, since the checks below
        // need both.
        until(() -> random.exists() && !ConfigPrefs.getString(app, "random_call_wallpaper_id", "").isEmpty());

        assertTrue(ConfigPrefs.getBoolean(app, "is_intelligent_call_theme_model", false));
        assertTrue(random.length() > 0);
        // The random id must be a wallpaper of the two chosen themes, which hold 101, 102, 301 and
        // 302 between them.
        assertTrue(Arrays.asList("101", "102", "301", "302").contains(ConfigPrefs.getString(app, "random_call_wallpaper_id", "")));
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);   // "local_当前主题"
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CurrentIntelligentThemeActivity.class.getName(), next.getComponent().getClassName());
        CurrentIntelligentThemeActivity mine = open(CurrentIntelligentThemeActivity.class, next);
        RecyclerView themes = (RecyclerView) mine.findViewById(R.id.rv_call_theme);
        StartApp.run(100);
        // The intelligent current screen lists exactly the two selected themes, in grid order.
        assertEquals(Arrays.asList("风景", "天气"), texts(themes, R.id.tv_theme));
    }

    @Test
    public void intelligentDialogKeepsItsThemesWhenTheCacheHasNoShows() throws Exception {
        MainActivity main = loadMain();
        main.findViewById(R.id.iv_intelligent_theme).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.rv_intelligent_theme);
        until(() -> grid.getChildCount() == 3);
        dialog.findViewById(R.id.btn_cancle).performClick();

        // A cached JSON with an empty hot array; opening the dialog again must not replace the
        // three themes it already lists.
        ConfigPrefs.putString(app, "call_wallpaper_json_string", "{\"hot\":[]}");
        main.findViewById(R.id.iv_intelligent_theme).performClick();
        StartApp.run(100);
        // The same dialog object is checked, and both the adapter count and the laid-out rows are
        // compared, so an adapter emptied but not yet laid out again would still fail.
        assertTrue(dialog.isShowing());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void ringingShowsCallOverlayAndIdleRemovesIt() throws Exception {
        // The telephony manager is taken from the service's own context, and call states are set
        // on its shadow.
        MyService service = Robolectric.buildService(MyService.class).create().get();
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        StartApp.run(600);   // the overlay is shown 500 ms after the ring
        // Ringing must add exactly one AcceptCallWindow among the window manager's views.
        assertEquals(1, overlays(windows));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        StartApp.run(100);
        assertEquals(0, overlays(windows));
    }

    @Test
    public void notificationRedDotFollowsSeenVersionAndOpensScreens() throws Exception {
        Config.callThemeNewVersion = 2;
        ConfigPrefs.putInt(app, "call_theme_version", 1);
        // A new version 2 against a seen version 1 is what should make the red dot visible.
        NotificationHelper.getInstance().refreshNotification(app);

        View views = notificationViews();
        assertEquals(View.VISIBLE, views.findViewById(R.id.iv_theme_red_dot).getVisibility());
        views.findViewById(R.id.ll_theme).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CallThemeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_notification", false));

        ConfigPrefs.putInt(app, "call_theme_version", 2);   // the new version has been seen
        NotificationHelper.getInstance().refreshNotification(app);
        views = notificationViews();
        assertEquals(View.GONE, views.findViewById(R.id.iv_theme_red_dot).getVisibility());
        views.findViewById(R.id.ll_my_theme).performClick();
        // With the new version seen, the my-theme entry opens CurrentThemeActivity while
        // intelligent mode is off.
        assertEquals(CurrentThemeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Turning intelligent mode on sends the same entry to CurrentIntelligentThemeActivity
        // after the next refresh.
        ConfigPrefs.putBoolean(app, "is_intelligent_call_theme_model", true);
        NotificationHelper.getInstance().refreshNotification(app);
        notificationViews().findViewById(R.id.ll_my_theme).performClick();
        assertEquals(CurrentIntelligentThemeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts MainActivity and runs it until its load has cached the call-show JSON and the hot list. */
    private MainActivity loadMain() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        // Only the hot list pref is waited on; the call-show JSON is asserted next, so it must
        // already be cached by then.
        until(() -> !ConfigPrefs.getString(app, "hot_theme_string", "").isEmpty());
        assertFalse(ConfigPrefs.getString(app, "call_wallpaper_json_string", "").isEmpty());
        return main;
    }

    /** The intent CallThemeActivity sends for a theme, built from the server's call-show JSON. */
    private Intent showIntent(String themeId, String name) throws Exception {
        String json;
        // Decoding the body as UTF-8 keeps non-ASCII theme names intact before fastjson reads it.
        try (InputStream in = new URL(base + "/callshow/callshow.html").openStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // getString returns the array under the theme id key as JSON text, or null when that key
        // is absent.
        return new Intent(app, CallThemeShowActivity.class)
                .putExtra("themeArrayString", JSON.parseObject(json).getString(themeId)).putExtra("themeName", name);
    }

    /** Row position of the theme strip, once its picture has loaded (the row's buttons work only then). */
    private static View loadedRow(CallThemeShowActivity screen, int position) throws Exception {
        RecyclerView strip = (RecyclerView) screen.findViewById(R.id.rv_theme);
        // The holder check comes first because row would fail on a position not yet laid out.
        until(() -> strip.findViewHolderForAdapterPosition(position) != null
                && row(strip, position).findViewById(R.id.rl_preview_call_wallpaper).hasOnClickListeners());
        return row(strip, position);
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException when no holder is laid out at the position, so callers wait
        // for rows before using it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Reads one text per adapter item, so every item needs a laid-out holder; a list longer
        // than the screen would make row fail.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<Integer> ids(String wallpapers) {
        List<Integer> ids = new ArrayList<>();
        // Parses the JSON array into CallWallpaperBean objects and keeps each id in order, so the
        // second theme's array gives [201, 202].
        for (CallWallpaperBean bean : JSON.parseArray(wallpapers, CallWallpaperBean.class)) ids.add(bean.getId());
        return ids;
    }

    private static int overlays(WindowManager windows) {
        int n = 0;
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windows)).getViews()) {
            // Only AcceptCallWindow instances count, so other views the window manager holds do
            // not change the result.
            if (view instanceof AcceptCallWindow) n++;
        }
        return n;
    }

    /** The posted status-bar notification 1416, its views applied to a parent in the app. */
    private View notificationViews() {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1416);
        assertNotNull("notification 1416 not posted", notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // apply inflates the RemoteViews into real views under a throwaway FrameLayout, so tests
        // can find and click them like app views.
        return notification.contentView.apply(app, new FrameLayout(app));
    }
}
