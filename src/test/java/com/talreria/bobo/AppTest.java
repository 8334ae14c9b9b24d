package com.talreria.bobo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talreria.bobo.utils.AdDisplayPrefs;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the tests: a fresh stand-in server on 127.0.0.1 that the app points at, the host's media store, the runtime
 * permissions granted, and the prefs that the app caches in static fields dropped, so that each
 * test starts as a new install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected String base;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        for (Class<?> cached : new Class<?>[]{ConfigPrefs.class, AdDisplayPrefs.class}) {
            Field prefs = cached.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        server = new StubServer();
        base = server.start(0);
        StartApp.pointAt(base);
        LegacyMediaStore.install();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("okhttputils.redirect");
    }

    /** Runs the main looper (and real time for the other threads) until done is true, 15 s at most. */
    protected static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            StartApp.run(100);
        }
    }

    /** A server on 127.0.0.1 that answers body to every request (its paths added to asked), for the hosts the code writes as literals. */
    protected static HttpServer serveForLiteralHosts(String body, List<String> asked) throws IOException {
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        other.start();
        System.setProperty("okhttputils.redirect", "http://127.0.0.1:" + other.getAddress().getPort());
        return other;
    }

    /** Fails unless the timer was cancelled (a cancelled timer takes no task). */
    protected static void assertCancelled(java.util.Timer timer) {
        try {
            timer.schedule(new java.util.TimerTask() { public void run() { } }, 1000);
            org.junit.Assert.fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    /** Starts the activity the way the app does and runs it through onResume. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
