/*
 * Runs the launch from SplashActivity to MainActivity and checks what the main screen got. One run
 * uses the stub server; the other points the app at a closed local port. The drawer menu shows two
 * extra entries only when the server answers. The banner's three cover images must load at the
 * server's size. splashToMain and menuNames are shared by both tests.
 */
package com.talreria.bobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talreria.bobo.activity.MainActivity;
import com.talreria.bobo.activity.SplashActivity;
import com.talreria.bobo.bean.PingKeConfig;
import com.talreria.bobo.config.Config;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launch job: SplashActivity -> MainActivity, with the stand-in server and without it. */
public class LaunchTest extends AppTest {

    @Test
    public void splashReachesMainWithServerMenuAndThemeCovers() throws Exception {
        MainActivity main = splashToMain();

        // The expected list holds the five local entries with the server's two entries placed
        // among them.
        assertEquals(Arrays.asList("local_当前主题", "local_城市选择", "铃声推荐", "应用推荐", "local_炫酷铃音", "local_设置", "local_意见反馈"),
                menuNames(main));
        Banner banner = (Banner) main.findViewById(R.id.banner);
        List<Drawable> covers = new ArrayList<>();
        // Polls up to 100 rounds of 100 ms. covers is rebuilt each round, so it holds the images
        // loaded so far and never counts one twice.
        for (int i = 0; i < 100 && covers.size() < 3; i++) {
            StartApp.run(100);
            covers.clear();
            for (View view : banner.getImageViews()) {
                if (((ImageView) view).getDrawable() != null) covers.add(((ImageView) view).getDrawable());
            }
        }
        assertEquals(3, banner.getImageViews().size());
        assertEquals(3, covers.size());
        for (Drawable cover : covers) {
            assertEquals(36, cover.getIntrinsicWidth());   // the server's 36x64 cover images
            assertEquals(64, cover.getIntrinsicHeight());
        }
    }

    @Test
    public void splashReachesMainWithoutServer() throws Exception {
        int closedPort;
        // A port is taken and its socket closed at once, so connections to it are refused rather
        // than answered.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // This repoints the app after AppTest has already pointed it at the running server.
        StartApp.pointAt("http://127.0.0.1:" + closedPort);
        MainActivity main = splashToMain();

        // With no server, only the five local entries are left.
        assertEquals(Arrays.asList("local_当前主题", "local_城市选择", "local_炫酷铃音", "local_设置", "local_意见反馈"), menuNames(main));
        assertTrue(Config.pkPageUrl.startsWith("https://"));   // the fallback config is asked over TLS
    }

    private static MainActivity splashToMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits at most 150 x 100 ms = 15 s. peekNextStartedActivity leaves the intent in place,
        // so getNextStartedActivity below still returns it.
        for (int i = 0; i < 150 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            StartApp.run(100);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("SplashActivity started nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also finish itself, not just start MainActivity.
        assertTrue(splash.isFinishing());
        // MainActivity is built with the splash's own intent, so it sees the extras the splash
        // passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Gives the main screen 500 ms to load its menu before the tests read it.
        StartApp.run(500);
        return main;
    }

    /**
     * Reads the name of each adapter item in order, so the tests can compare both the entries and
     * their order.
     */
    private static List<String> menuNames(MainActivity main) {
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            names.add(((PingKeConfig.MenuBean) menu.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
