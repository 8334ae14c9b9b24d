/*
 * Tests for the theme detail page, the notice pages, feedback and NotificationService. The theme
 * page's status button is exercised on free, points-priced, coin-priced and expired stored themes.
 * Before each test, the static instance fields of PingkeDbHelper and CallPluginHelper are nulled
 * by reflection, and the route collections for points, purchases and feedback are cleared. The
 * helpers open a theme page and wait for its status label, read that label, and read the stored
 * status of a theme row through ThemeDao. Across these tests the expected stored statuses are 0
 * after a refused buy, 1 after a points buy, 2 once downloaded and 4 once expired.
 */
package com.mivinex.pingke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.pingke.common.net.api.AdRequester;
import com.mivinex.pingke.db.NotificationDao;
import com.mivinex.pingke.db.PingkeDbHelper;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.model.vo.Notification;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.more.FeedBackActivity;
import com.mivinex.pingke.module.more.NotificationDetailActivity;
import com.mivinex.pingke.module.more.ShowMessageActivity;
import com.mivinex.pingke.module.more.ShowNotificationActivity;
import com.mivinex.pingke.module.theme.ThemeDetailActivity;
import com.mivinex.pingke.service.NotificationService;
import com.mivinex.plugin.call.CallPluginHelper;
import com.talreria.bobo.AppTest;
import com.talreria.bobo.R;
import com.talreria.bobo.StartApp;
import com.talreria.stubserver.PingkeMoreRoutes;
import com.talreria.stubserver.PingkePhotoRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The earlier front end's step 4: the theme detail page, the notices and their service, feedback. */
public class PingkeMoreJobsTest extends AppTest {

    @Before
    public void resetServer() throws Exception {
        for (Class<?> c : new Class<?>[]{PingkeDbHelper.class, CallPluginHelper.class}) {  // singletons of the last test's app
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null target sets a static field, which drops the instance built for an earlier
            // test's app.
            instance.set(null, null);
        }
        PingkePhotoRoutes.points.clear();
        PingkeMoreRoutes.bought.clear();
        PingkeMoreRoutes.feedback.clear();
    }

    private ThemeDetailActivity theme(String id) throws Exception {
        ThemeDetailActivity page = open(ThemeDetailActivity.class, new Intent().putExtra("styleDetailId", id));
        // The status label fills in only after the theme loads, so an empty label means the page
        // is not ready yet.
        until(() -> status(page).length() > 0);
        return page;
    }

    private static String status(ThemeDetailActivity page) {
        return ((TextView) page.findViewById(R.id.theme_status_txt)).getText().toString();
    }

    /**
     * Dereferences the row directly, so it is called only for ids a test expects to be stored
     * already.
     */
    private int stored(String id) {
        return new ThemeDao(app).findByServerId(id).status;
    }

    /**
     * Every notice built here points at the ocean theme, and the message page's left button opens
     * that theme.
     */
    private static Notification notice(long id, String name) {
        Notification n = new Notification();
        n.aId = id;
        n.aName = name;
        n.dShowType = 3;
        n.dThemeId = "ocean";
        return n;
    }

    @Test
    public void serverThemeDownloadsItsCheckedZipAndApplyingSetsThePluginTheme() throws Exception {
        ThemeDetailActivity page = theme("spring");
        assertEquals("春风", ((TextView) page.findViewById(R.id.theme_title)).getText().toString());
        // A free server theme shows "免费" before any download.
        assertEquals("免费", status(page));
        page.findViewById(R.id.theme_status).performClick();
        // Waits for both the stored status 2 and the label "使用", since the row and the label
        // update separately.
        until(() -> stored("spring") == 2 && "使用".equals(status(page)));
        assertEquals("使用", status(page));  // the zip is there with its md5: apply
        page.findViewById(R.id.theme_status).performClick();
        until(() -> "正在使用".equals(status(page)));
        // Applying the theme writes its id under theme_id in the call plugin's preferences file.
        assertEquals("spring", app.getSharedPreferences("call_plugin", Context.MODE_PRIVATE).getString("theme_id", null));
    }

    @Test
    public void pointsThemeTakesThePointsOrIsRefusedAndCoinsAreNeverPaid() throws Exception {
        // Starts with 50 points, which is below the 100-point price.
        PingkePhotoRoutes.points.put("0", 50);
        ThemeDetailActivity dear = theme("ocean");
        assertEquals("100积分", status(dear));
        dear.findViewById(R.id.theme_status).performClick();
        until(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused buy leaves both the balance and the stored status untouched.
        assertEquals(50, (int) PingkePhotoRoutes.points.get("0"));
        assertEquals(0, stored("ocean"));

        PingkePhotoRoutes.points.put("0", 300);
        dear.findViewById(R.id.theme_status).performClick();
        until(() -> stored("ocean") == 1);
        // 300 minus the 100-point price leaves 200, and the label moves to "使用".
        assertEquals(200, (int) PingkePhotoRoutes.points.get("0"));
        assertEquals("使用", status(dear));

        ThemeDetailActivity coin = theme("night");
        assertEquals("30金币", status(coin));
        // Reset so the wait below sees a toast from this tap rather than the earlier one.
        ShadowToast.reset();
        coin.findViewById(R.id.theme_status).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, stored("night"));
        // A coin theme is neither stored as bought nor recorded on the server under the "0/night"
        // key.
        assertTrue(!PingkeMoreRoutes.bought.contains("0/night"));
    }

    @Test
    public void storedLimitedThemePastItsTimeIsMarkedExpiredAndOfferedForCoins() throws Exception {
        StyleDetail old = new StyleDetail();
        old.serverId = "old";
        old.buyType = 1;
        old.price = 5;
        old.status = 2;
        // An expiry of 1 ms after the epoch is long past, so the page treats the theme as expired
        // when it opens.
        old.expiredTime = 1;
        new ThemeDao(app).save(old);
        ThemeDetailActivity page = theme("old");
        assertEquals("5金币", status(page));
        // The label becomes the coin price, 5 giving "5金币", and the row's status is rewritten to
        // 4.
        assertEquals(4, stored("old"));
    }

    @Test
    public void noticeListClearsTheCheckedOneAndOpensOneThroughItsDetail() throws Exception {
        NotificationDao dao = new NotificationDao(app);
        dao.insert(notice(1, "一"));
        dao.insert(notice(2, "二"));
        ShowNotificationActivity list = open(ShowNotificationActivity.class, new Intent());
        ListView view = list.findViewById(R.id.list);
        // ListView children exist only after the shadow lays out its items.
        shadowOf(view).populateItems();
        assertEquals(2, view.getChildCount());
        view.getChildAt(0).findViewById(R.id.notify_check).performClick();  // newest first: "二"
        list.findViewById(R.id.bt_clear).performClick();
        // The clear removes the checked notice from the database, leaving only notice 1.
        List<Notification> left = dao.queryNotifications(100);
        assertEquals(1, left.size());
        assertEquals(1, left.get(0).aId);
        // The adapter drops the cleared notice as well, not just the database.
        assertEquals(1, view.getAdapter().getCount());

        shadowOf(view).performItemClick(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(NotificationDetailActivity.class, detail).setup();
        // The detail screen starts the message page through the application context, so it is read
        // from the application's shadow.
        Intent message = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowMessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(1, ((Notification) message.getSerializableExtra("data")).aId);
    }

    @Test
    public void noticePageShowsItsPictureAndItsLeftButtonOpensTheTheme() throws Exception {
        Notification n = notice(7, "新主题");
        // The picture is fetched from the test server's base address, so the image view stays
        // empty until that load finishes.
        n.dBackPic = base + "/img/blue.png";
        ShowMessageActivity page = open(ShowMessageActivity.class, new Intent().putExtra("type", 0).putExtra("data", n));
        ImageView pic = page.findViewById(R.id.msg_pic);
        until(() -> pic.getDrawable() != null);
        assertNotNull(pic.getDrawable());
        page.findViewById(R.id.left).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ocean", next.getStringExtra("styleDetailId"));
        // Opening the theme also finishes the message page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void feedbackNeedsTextAndThenReachesTheServer() throws Exception {
        FeedBackActivity page = open(FeedBackActivity.class, new Intent());
        page.findViewById(R.id.btnsubmit).performClick();
        // Submitting with the field empty only shows this toast and does not finish the page.
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.ed_feedback)).setText(" 来电秀很好用 ");
        page.findViewById(R.id.btnsubmit).performClick();
        until(page::isFinishing);
        // Surrounding spaces are trimmed: " 来电秀很好用 " reaches the server as "来电秀很好用".
        assertEquals(List.of("来电秀很好用"), PingkeMoreRoutes.feedback);
    }

    @Test
    public void serviceStoresTheServersNoticesAndPostsEachOnceOpeningTheLaunchScreen() throws Exception {
        java.lang.reflect.Field splash = AdRequester.class.getDeclaredField("splashRequestTime");
        splash.setAccessible(true);
        splash.set(AdRequester.getInstance(), 1L);  // the launch ads were asked for; no VIP time
        Robolectric.buildService(NotificationService.class, new Intent()).create().startCommand(0, 1);
        // Ten minutes of looper time let the service's scheduled fetch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(manager).size() == 2);
        android.app.Notification posted = shadowOf(manager).getNotification(101);
        assertEquals("新主题上线", shadowOf(posted).getContentTitle().toString());
        Intent launch = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("com.mivinex.pingke.frame.activity.LuncherActivity", launch.getComponent().getClassName());
        // Both notices fetched from the server are stored, not just posted.
        assertEquals(2, new NotificationDao(app).queryNotifications(100).size());

        // Clearing the posted notices means any that the second run posts would show up in the
        // count below.
        manager.cancelAll();
        Robolectric.buildService(NotificationService.class, new Intent()).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        StartApp.run(1500);
        assertEquals(0, shadowOf(manager).size());  // stored ones are not posted again
    }
}
