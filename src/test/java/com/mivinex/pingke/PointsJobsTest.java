/*
 * Robolectric tests for the points side: the points hub and daily sign-in, spending points on a
 * picture type, task-list downloads through DownloadService, the offer-wall pages, the credit mall
 * web page, a download without a length, the gift list, and install reporting. Server-side state
 * lives in static collections of PingkePhotoRoutes and PingkePointsRoutes. newUser empties points,
 * unlocks and sign-ins before each test, and tests that read uploads or installs clear those
 * themselves. Download results are read from the DownloadContract provider through state, and from
 * DownloadCallback events.
 */
package com.mivinex.pingke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ResultReceiver;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.pingke.db.DownloadContract;
import com.mivinex.pingke.db.TaskAppDao;
import com.mivinex.pingke.model.vo.GiftListItem;
import com.mivinex.pingke.model.vo.TaskAppInfo;
import com.mivinex.pingke.receiver.InstallReceiver;
import com.mivinex.pingke.module.integral.CreditActivity;
import com.mivinex.pingke.module.integral.IntegralActivity;
import com.mivinex.pingke.module.integral.SigninActivity;
import com.mivinex.pingke.module.integral.TaskActivity;
import com.mivinex.pingke.module.integral.TaskDetailActivity;
import com.mivinex.pingke.module.integral.TaskNewActivity;
import com.mivinex.pingke.module.integral.YouMiTaskActivity;
import com.mivinex.pingke.module.personal.GainGiftListActivity;
import com.mivinex.pingke.module.photo.PhotoActivity;
import com.mivinex.pingke.service.AppInstalledService;
import com.mivinex.pingke.service.DownloadCallback;
import com.mivinex.pingke.service.DownloadService;
import com.mivinex.pingke.service.LocalBinder;
import com.mivinex.pingke.service.TraverseLocalAppService;
import com.sun.net.httpserver.HttpServer;
import com.talreria.bobo.AppTest;
import com.talreria.bobo.R;
import com.talreria.stubserver.PingkePhotoRoutes;
import com.talreria.stubserver.PingkePointsRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The earlier front end's points and tasks: sign-in, task list downloads, offer walls, mall, gifts, install reports. */
public class PointsJobsTest extends AppTest {

    /**
     * Builds a task app with only a package name and a points value of "30" set. The same shape
     * serves both DAO rows and broadcast offers.
     */
    private static TaskAppInfo task(String pkg) {
        TaskAppInfo app = new TaskAppInfo();
        app.packageName = pkg;
        app.points = "30";
        return app;
    }

    /**
     * Each test starts as a user with no points, no unlocks and no sign-ins on the server.
     */
    @Before
    public void newUser() {
        PingkePhotoRoutes.points.clear();
        PingkePhotoRoutes.unlocked.clear();
        PingkePointsRoutes.signins.clear();
    }

    /**
     * The hub must hide its task entry, and its sign-in tap must start SigninActivity. That page
     * shows a 7-cell grid and a count of 0. The first tap raises the count to 5 and shows the
     * success dialog. A second tap on the same day shows the already-signed-in message and leaves
     * the count at 5.
     */
    @Test
    public void hubOpensSigninWhichShowsTheServersDaysAndSignsInOnceADay() throws Exception {
        IntegralActivity hub = open(IntegralActivity.class, new Intent());
        assertEquals(View.GONE, hub.findViewById(R.id.task).getVisibility());  // the server's switch is off
        hub.findViewById(R.id.signin).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());

        // The page is opened with the intent the hub started, so any extras the hub set are kept.
        SigninActivity signin = open(SigninActivity.class, next);
        GridView grid = signin.findViewById(R.id.signin_grid);
        TextView count = signin.findViewById(R.id.signin_count);
        // The grid's adapter is filled asynchronously, so the test waits for all 7 days.
        until(() -> grid.getAdapter().getCount() == 7);
        assertEquals("0", count.getText().toString());
        signin.findViewById(R.id.signin_btn).performClick();
        until(() -> "5".equals(count.getText().toString()));
        assertEquals("5", count.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // texts flattens every TextView in the dialog, so contains finds the message wherever it
        // sits.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("签到成功，获得5积分"));
        signin.findViewById(R.id.signin_btn).performClick();
        // The reply to the second tap comes asynchronously, so the test waits until the dialog
        // carries it.
        until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("今天已经签到过了"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("今天已经签到过了"));
        assertEquals("5", count.getText().toString());
    }

    /**
     * With 15 points stored under key "0", one sign-in adds 5 to reach 20. Paying for the grid's
     * second cell after confirming must show a balance of 0, that is 20 − 20.
     */
    @Test
    public void signinPointsPayForAPaidPictureType() throws Exception {
        PingkePhotoRoutes.points.put("0", 15);  // 5 short of 明星's 20
        SigninActivity signin = open(SigninActivity.class, new Intent());
        TextView count = signin.findViewById(R.id.signin_count);
        until(() -> "15".equals(count.getText().toString()));
        signin.findViewById(R.id.signin_btn).performClick();
        until(() -> "20".equals(count.getText().toString()));
        GridView grid = open(PhotoActivity.class, new Intent()).getGridView();
        until(() -> grid.getAdapter().getCount() > 0);
        shadowOf(grid).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_single).performClick();
        // The result dialog replaces the confirm dialog, so the test waits for its result_ok view
        // to exist.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.result_ok) != null);
        assertEquals("积分余额:0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_message)).getText().toString());
    }

    /**
     * Depth-first text dump. A TextView returns its text alone, a ViewGroup returns each child's
     * dump followed by '|', and any other view gives "". A group holding TextViews "a" and "b"
     * gives "a|b|". The separator keeps neighbouring texts from joining into a false match.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return all.toString();
    }

    /**
     * Binds DownloadService so TaskActivity can bind, then waits for two task rows. The first
     * row's title must carry "+30积分". After its download tap is run, the provider row for task 101
     * must reach state "1" with a 205-byte file. The row must then read downloaded with its button
     * disabled.
     */
    @Test
    public void taskListShowsTheServersTasksAndADownloadEndsWithTheFileAndTheRowsState() throws Exception {
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.get().onBind(null));
        TaskActivity tasks = open(TaskActivity.class, new Intent());
        ListView list = tasks.getListView();
        until(() -> list.getChildCount() == 2);
        assertEquals("天气助手  +30积分", ((TextView) list.getChildAt(0).findViewById(R.id.task_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.task_download).performClick();
        List<Intent> started = shadowOf(app).getAllStartedServices();  // the binding, then the download
        // The shadow records startService without running the service, so the test replays the
        // last recorded intent, the download request, through the controller.
        service.withIntent(started.get(started.size() - 1)).startCommand(0, 1);
        // state yields "" until the row exists, so the equals call is safe before the insert.
        until(() -> state(101)[0].equals("1"));
        String[] row = state(101);
        assertEquals("1", row[0]);
        // 205 bytes is the size the server sends for this task's file.
        assertEquals(205, new File(row[1]).length());
        until(() -> "已下载".equals(((TextView) list.getChildAt(0).findViewById(R.id.task_status)).getText().toString()));
        assertFalse(list.getChildAt(0).findViewById(R.id.task_download).isEnabled());
    }

    /**
     * Queries the provider for states and nativePath of rows with this taskId. It returns the
     * first row's two values, or two empty strings when no row matches. try-with-resources closes
     * the cursor on every path.
     */
    private String[] state(long taskId) {
        try (Cursor c = app.getContentResolver().query(DownloadContract.CONTENT_URI, new String[]{"states", "nativePath"},
                "taskId=?", new String[]{String.valueOf(taskId)}, null)) {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : new String[]{"", ""};
        }
    }

    /**
     * TaskNewActivity's list must be empty as soon as it opens, and YouMiTaskActivity's list after
     * one until round. Opening YouMiTaskActivity must start AppInstalledService.
     * TaskDetailActivity opened with no extras must finish at once.
     */
    @Test
    public void offerWallsOpenWithTheEmptyListsOfTheirStandIns() throws Exception {
        TaskNewActivity recommended = open(TaskNewActivity.class, new Intent());
        assertEquals(0, ((ListView) recommended.findViewById(R.id.listview)).getAdapter().getCount());
        YouMiTaskActivity youMi = open(YouMiTaskActivity.class, new Intent());
        until(() -> true);
        assertEquals(0, ((ListView) youMi.findViewById(R.id.task_list)).getAdapter().getCount());
        // getNextStartedService takes the head of the recorded starts, so AppInstalledService must
        // be the first one recorded since the queue was last read.
        assertEquals(AppInstalledService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(open(TaskDetailActivity.class, new Intent()).isFinishing());  // no offer to show
    }

    /**
     * Runs the wall through setup, pause and resume. Afterwards exactly one InstalledReceiver may
     * be registered for "app_installed", so a resume after a pause must not add a second. An
     * install broadcast for maps must then, after the poll's wait, reach the server's upload list.
     */
    @Test
    public void youMiWallHearsEachInstallOnceAfterAPauseAndUploadsIt() throws Exception {
        PingkePointsRoutes.uploads.clear();
        Robolectric.buildActivity(YouMiTaskActivity.class, new Intent()).setup().pause().resume();
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("app_installed")).stream()
                .filter(r -> r instanceof YouMiTaskActivity.InstalledReceiver).count());
        app.sendBroadcast(new Intent("app_installed").putExtra("packageName", "com.example.maps"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));  // the poll's next round
        until(() -> !PingkePointsRoutes.uploads.isEmpty());
        assertEquals("com.example.maps", PingkePointsRoutes.uploads.get(0));
    }

    /**
     * Creates the mall page without setup. Its WebView must have loaded the given URL and
     * registered the "duiba_app" interface. A URL with dbnewopen must be taken over, start another
     * CreditActivity for a result and leave this page open. A URL with dbback must finish the
     * page.
     */
    @Test
    public void creditMallOpensItsPageAndItsMarkersOpenAnotherOrFinish() {
        String url = base + "/pingke/credit/autologin?uid=1";
        CreditActivity mall = Robolectric.buildActivity(CreditActivity.class, new Intent().putExtra("url", url)).create().get();
        // The WebView is found by position, as the first child of content's first child, so a
        // layout change would break the casts.
        WebView webView = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) mall.findViewById(R.id.content))
                .getChildAt(0)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("duiba_app"));
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, base + "/pingke/credit/autologin?item=1&dbnewopen"));
        // The started page gets the tapped URL with its marker swapped: ...?item=1&dbnewopen
        // becomes ...?item=1&none.
        assertEquals(base + "/pingke/credit/autologin?item=1&none",
                shadowOf(mall).getNextStartedActivityForResult().intent.getStringExtra("url"));
        assertFalse(mall.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(webView, base + "/pingke/credit/autologin?dbback"));
        assertTrue(mall.isFinishing());
    }

    /**
     * Sets up a root page and an item page, closes the item through its back title and runs it to
     * destroy. Then dbbackroot on the root's WebView must be taken over and finish the root.
     */
    @Test
    public void creditPageClosedByItsTitleLeavesTheRootAloneOnTheStack() {
        String url = base + "/pingke/credit/autologin?uid=1";
        CreditActivity root = Robolectric.buildActivity(CreditActivity.class, new Intent().putExtra("url", url)).setup().get();
        ActivityController<CreditActivity> item = Robolectric.buildActivity(CreditActivity.class,
                new Intent().putExtra("url", url + "&item=1")).setup();
        item.get().findViewById(R.id.back).performClick();
        item.pause().stop().destroy();
        WebView webView = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) root.findViewById(R.id.content))
                .getChildAt(0)).getChildAt(0);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url + "&dbbackroot"));
        assertTrue(root.isFinishing());  // the only page left: back to the root closes it
    }

    /**
     * A local HttpServer on a free port (port 0) answers /app.apk with 5000 zero bytes and no
     * length. The service must still finish with a 5000-byte file. Its first progress value must
     * not be negative.
     */
    @Test
    public void downloadAnsweredWithoutALengthKeepsItsFileAndEndsDone() throws Exception {
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, 0);  // no Content-Length: the body comes chunked
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[5000]);
            }
        });
        chunked.start();
        try {
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            List<Integer> percents = new ArrayList<>();
            List<String> ends = new ArrayList<>();
            ((LocalBinder) service.onBind(null)).setListener("app", new DownloadCallback() {
                public void onProgress(String url, int rId, int percent) { percents.add(percent); }
                public void onFinished(String url, int rId, String localPath, String themeId, int themeType) { ends.add(localPath); }
                // onCurrentProgress is used here as the failure marker. If a failure came first,
                // ends.get(0) would be "failed", and its File length of 0 would fail the size
                // check.
                public void onCurrentProgress(String url, int rId, int percent) { ends.add("failed"); }
            });
            String url = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/app.apk";
            // listener_key "app" must equal the key given to setListener, or no event would reach
            // this callback.
            service.onStartCommand(new Intent().putExtra("url", url).putExtra("title", "app").putExtra("titleId", 7)
                    .putExtra("listener_key", "app"), 0, 1);
            until(() -> !ends.isEmpty());
            assertEquals(5000, new File(ends.get(0)).length());
            assertTrue(percents.get(0) >= 0);
        } finally {
            // stop(0) in finally frees the port even when an assertion fails.
            chunked.stop(0);
        }
    }

    /**
     * The gift list must show three rows. Row 0 offers to take, and row 1 is not open yet. Taking
     * row 0 must turn its button to taken and toast 50 coins. A second page opened with the same
     * intent must show row 0 still taken, so that state outlives the first page.
     */
    @Test
    public void giftListShowsTheServersGiftsAndATakenGiftStaysTaken() throws Exception {
        Intent intent = new Intent().putExtra("finish", new ResultReceiver(null));
        GainGiftListActivity gifts = open(GainGiftListActivity.class, intent);
        ListView list = gifts.findViewById(R.id.list_gain_gift);
        until(() -> list.getChildCount() == 3);
        Button take = list.getChildAt(0).findViewById(R.id.gift_take);
        assertEquals("领取", take.getText().toString());
        assertEquals("未开放", ((Button) list.getChildAt(1).findViewById(R.id.gift_take)).getText().toString());  // login gift, logged out
        take.performClick();
        until(() -> "已领取".equals(take.getText().toString()));
        assertEquals("领取成功，获得50金币", ShadowToast.getTextOfLatestToast());

        ListView again = open(GainGiftListActivity.class, intent).findViewById(R.id.list_gain_gift);
        until(() -> again.getChildCount() == 3);
        assertEquals("已领取", ((Button) again.getChildAt(0).findViewById(R.id.gift_take)).getText().toString());
    }

    /**
     * buildGiftList on three gifts of types 1, 0 and 2, each with status 2, must return all three
     * entries. A login request with code 1001 that comes back RESULT_CANCELED must not finish the
     * page.
     */
    @Test
    public void aHeldGiftIsListedOnceAndABackedOutLoginLeavesTheListAsItIs() throws Exception {
        Intent intent = new Intent().putExtra("finish", new ResultReceiver(null));
        GainGiftListActivity gifts = Robolectric.buildActivity(GainGiftListActivity.class, intent).create().get();
        List<GiftListItem> source = new ArrayList<>();
        for (int type : new int[]{1, 0, 2}) {
            GiftListItem gift = new GiftListItem();
            gift.type = type;
            gift.status = 2;
            source.add(gift);
        }
        assertEquals(3, gifts.buildGiftList(source).size());  // before the server's list arrives

        Intent login = new Intent("login");
        gifts.startActivityForResult(login, 1001);
        // The shadow delivers a cancelled result with no data, as if the login page were backed
        // out of.
        shadowOf(gifts).receiveResult(login, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(gifts.isFinishing());
    }

    /**
     * Scans every DAO row and returns the status of the first one with this package, or null if
     * there is none.
     */
    private static String status(TaskAppDao dao, String pkg) {
        for (TaskAppInfo app : dao.queryAll()) if (app.packageName.equals(pkg)) return app.status;
        return null;
    }

    /** The host's package-added broadcast to the manifest's receiver (Robolectric drops the filter's data scheme). */
    private void added(String pkg) {
        new InstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    /**
     * Seeds a DAO row and a provider row (taskId 201) for maps, then broadcasts maps and notes as
     * offers. Installing maps must set its DAO status and provider state to "2", upload only maps
     * and report an install with id "201". Installing notes, which has no DAO row yet, must add
     * one at "0" and move it to "1" after "cancelTimer". Notes must not be uploaded.
     */
    @Test
    public void packageAddedForAPendingTaskAppReachesTheServiceWhoseReportReachesTheServer() throws Exception {
        PingkePointsRoutes.uploads.clear();
        PingkePointsRoutes.installs.clear();
        ServiceController<AppInstalledService> service = Robolectric.buildService(AppInstalledService.class).create();
        TaskAppDao dao = new TaskAppDao(app);
        dao.insert(task("com.example.maps"));
        ContentValues row = new ContentValues();
        row.put("taskId", 201);
        // The provider row is tied to the package through the column named packgeName.
        row.put("packgeName", "com.example.maps");
        row.put("download_flag", 1);
        app.getContentResolver().insert(DownloadContract.CONTENT_URI, row);
        ArrayList<TaskAppInfo> offers = new ArrayList<>();
        offers.add(task("com.example.maps"));
        offers.add(task("com.example.notes"));
        app.sendBroadcast(new Intent("you_mi_task_app").putParcelableArrayListExtra("taskApp", offers));
        until(() -> true);

        added("com.example.maps");
        until(() -> "2".equals(status(dao, "com.example.maps")));
        assertEquals("[com.example.maps]", PingkePointsRoutes.uploads.toString());
        assertEquals("2", status(dao, "com.example.maps"));
        assertEquals("2", state(201)[0]);
        until(() -> !PingkePointsRoutes.installs.isEmpty());
        // Each entry in installs is a map of request fields, and "id" must carry the provider
        // row's taskId, 201, as a string.
        assertEquals("201", PingkePointsRoutes.installs.get(0).get("id"));

        // a task app installed for the first time waits as pending until its timer ends
        added("com.example.notes");
        until(() -> dao.exists("com.example.notes"));
        assertEquals("0", status(dao, "com.example.notes"));
        app.sendBroadcast(new Intent("cancelTimer"));
        until(() -> "1".equals(status(dao, "com.example.notes")));
        assertEquals("1", status(dao, "com.example.notes"));
        // The count stays at 1, which shows the notes install caused no upload.
        assertEquals(1, PingkePointsRoutes.uploads.size());
        service.destroy();
    }

    /**
     * Makes radio an installed package and then runs TraverseLocalAppService with an offer
     * broadcast for clock and radio. Only radio, the one already installed, may be stored in the
     * DAO.
     */
    @Test
    public void traverseServiceStoresTheTaskAppsAlreadyInstalled() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.radio";
        shadowOf(app.getPackageManager()).installPackage(installed);
        Robolectric.buildService(TraverseLocalAppService.class).create().bind();
        ArrayList<TaskAppInfo> offers = new ArrayList<>();
        offers.add(task("com.example.clock"));
        offers.add(task("com.example.radio"));
        app.sendBroadcast(new Intent("you_mi_task_app").putParcelableArrayListExtra("taskApp", offers));
        TaskAppDao dao = new TaskAppDao(app);
        until(() -> dao.exists("com.example.radio"));
        assertTrue(dao.exists("com.example.radio"));
        assertFalse(dao.exists("com.example.clock"));
    }
}
