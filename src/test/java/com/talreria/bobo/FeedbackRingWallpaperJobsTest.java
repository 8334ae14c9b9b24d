/*
 * Runs three screen flows against the stub server. The first opens feedback from the main drawer
 * and sends a message; the second sets a free call wallpaper and checks that its ring becomes the
 * default ringtone; the third saves a picture as the system wallpaper. Each flow waits with until
 * for its background work. json() reads the same server documents the screens use, so the intents
 * carry data the screen can actually load.
 */
package com.talreria.bobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.talreria.bobo.activity.CallThemeShowActivity;
import com.talreria.bobo.activity.MainActivity;
import com.talreria.bobo.activity.WallpaperSelectedActivity;
import com.talreria.bobo.bean.PingKeConfig;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.ScreenUtils;
import com.talreria.stubserver.Feedback;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The feedback screen from the drawer, the ring of a free call wallpaper, and setting a wallpaper. */
public class FeedbackRingWallpaperJobsTest extends AppTest {

    @Test
    public void feedbackFromDrawerSendsTypedMessageAndRefusesEmptyOne() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        int item = 0;
        while (!((PingKeConfig.MenuBean) menu.getAdapter().getItem(item)).getName().equals("local_意见反馈")) item++;
        // performItemClick is given the item's own view, so the app's item listener runs as it
        // would for a real tap.
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        // The looper runs for 100 ms before reading the started activity, in case the click posts
        // the start.
        StartApp.run(100);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

        FeedbackActivity screen = open(FeedbackActivity.class, next);
        // MESSAGES is shared, so the count taken here, not zero, is the baseline.
        int before = Feedback.MESSAGES.size();
        screen.findViewById(R.id.feedback_send).performClick();
        StartApp.run(500);
        // An empty message shows a prompt toast and sends nothing to the server.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Feedback.MESSAGES.size());

        ((EditText) screen.findViewById(R.id.feedback_content)).setText("铃声太小");
        screen.findViewById(R.id.feedback_send).performClick();
        // The screen finishes itself once the send succeeds, which marks the end of the upload.
        until(screen::isFinishing);
        assertEquals("铃声太小", Feedback.MESSAGES.get(Feedback.MESSAGES.size() - 1));
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeCallWallpaperSetsItsRingAsDefaultRingtone() throws Exception {
        CallThemeShowActivity screen = open(CallThemeShowActivity.class, new Intent(app, CallThemeShowActivity.class)
                .putExtra("themeArrayString", json("/callshow/callshow.html").getString("1")).putExtra("themeName", "风景"));
        RecyclerView strip = (RecyclerView) screen.findViewById(R.id.rv_theme);
        // The set button is clicked only after the first item is bound and its preview has a click
        // listener, which means the item's data has been loaded.
        until(() -> strip.findViewHolderForAdapterPosition(0) != null
                && strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_preview_call_wallpaper).hasOnClickListeners());
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_set_call_wallpaper).performClick();   // id 101, free
        // Setting the ring runs in the background; the test waits for the system ringtone setting
        // to appear.
        until(() -> Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE) != null);

        Uri ringtone = Uri.parse(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        // The ringtone URI is a row of LegacyMediaStore, so its _data column gives the path of the
        // file that was written.
        try (Cursor row = app.getContentResolver().query(ringtone, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(0), row.getString(0).endsWith("/callShowRing.wav"));
            // The file must also exist and hold bytes, not just be named in the row.
            assertTrue(new java.io.File(row.getString(0)).length() > 0);
        }
    }

    @Test
    public void setAsWallpaperSetsTheSystemWallpaper() throws Exception {
        // Config's static screen size is filled from ScreenUtils before the screen opens, so it
        // holds the emulated screen's size when the screen reads it.
        Config.screenWidth = ScreenUtils.getScreenWidth();
        Config.screenHeight = ScreenUtils.getScreenHeight();
        JSONObject wallpapers = json("/wallpaper/wallpaper.html");
        // The id of the first picture type is also the key of that type's wallpaper array in the
        // same document.
        String type = wallpapers.getJSONArray("picType").getJSONObject(0).getString("id");
        WallpaperSelectedActivity selected = open(WallpaperSelectedActivity.class, new Intent(app, WallpaperSelectedActivity.class)
                .putExtra("theme_wallpapers", wallpapers.getString(type)));
        View page = ((ViewPager) selected.findViewById(R.id.vp_wallpaper)).getChildAt(0);
        // The first pager page is clicked only once it has a click listener, that is, after its
        // picture is in place.
        until(page::hasOnClickListeners);
        page.performClick();
        selected.findViewById(R.id.tv_save_as_wallpaper).performClick();
        until(() -> "设置壁纸成功！".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("设置壁纸成功！", ShadowToast.getTextOfLatestToast());
        // The shadow keeps the bitmap last set for FLAG_SYSTEM, so a non-null value shows the
        // wallpaper was really set.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /**
     * Reads the whole response from the stub server as UTF-8 and parses it as a single JSON
     * object.
     */
    private JSONObject json(String path) throws Exception {
        try (InputStream in = new URL(base + path).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
