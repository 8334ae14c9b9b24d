/*
 * Exercises wallpaper browsing, saving and lock-screen preview, the VIP gate, WeChat login and
 * payment callbacks, token refresh and logout against the local server. Tests reach screens as a
 * user would: openType goes from MainActivity through the classify pager, and selected opens the
 * first type and taps a wallpaper so the save bar shows. The login helper feeds an auth response
 * to WXEntryActivity until a refresh token is stored. Results are read from ConfigPrefs, toasts,
 * the latest shown dialog, ShadowLog lines and the content resolver's insert statements, with
 * settle used where a check must wait for all requests and main-looper work to end.
 */
package com.talreria.bobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.talreria.bobo.activity.MainActivity;
import com.talreria.bobo.activity.PreviewWallpaperActivity;
import com.talreria.bobo.activity.VipActivity;
import com.talreria.bobo.activity.WallpaperClassifyActivity;
import com.talreria.bobo.activity.WallpaperSelectedActivity;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.ScreenUtils;
import com.talreria.bobo.view.LoginWXDialog;
import com.talreria.bobo.view.OpenVipDialog;
import com.talreria.bobo.view.PrimaryVipDialog;
import com.talreria.bobo.wxapi.WXEntryActivity;
import com.talreria.bobo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Dispatcher;

/**
 * Wallpapers (browse, save, lock-screen preview, VIP gate), WeChat login, the VIP screen and logout.
 */
public class WallpaperVipJobsTest extends AppTest {

    @Before
    public void setUpScreen() {
        Config.screenWidth = ScreenUtils.getScreenWidth();   // as SplashActivity sets them
        Config.screenHeight = ScreenUtils.getScreenHeight();
        Config.wallpaperNewVersion = 1;        // the server's wallpaper newVer, as SplashActivity stores it
        Config.wallpaperAdsJson = "";     // no wallpaper ads
    }

    @Test
    public void classifyShowsServerTypesAndOpensTypeWallpapers() throws Exception {
        // Page 1 is the second type; its intent must carry the array stored under key 2 of the
        // cached wallpaper JSON.
        Intent next = openType(1);

        String json = pref("wallpaper_json_string");
        assertTrue(json, json.contains("\"picType\""));
        // The stored version equals the Config.wallpaperNewVersion set in setUpScreen.
        assertEquals(1, ConfigPrefs.getInt(app, "wallpaper_version", 0));
        assertEquals(WallpaperSelectedActivity.class.getName(), next.getComponent().getClassName());
        // Parsed JSON is compared rather than text, so spacing in the extra does not matter.
        assertEquals(JSON.parseObject(json).getJSONArray("2"), JSON.parseArray(next.getStringExtra("theme_wallpapers")));
    }

    @Test
    public void freeWallpaperIsSavedToMediaStore() throws Exception {
        WallpaperSelectedActivity selected = selected(0);

        click(selected, R.id.tv_save_to_phone);
        until(() -> "保存图片成功！".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("保存图片成功！", ShadowToast.getTextOfLatestToast());
        // Exactly one insert, into the external images table, shows the picture went to the media
        // store once.
        assertEquals(1, shadowOf(selected.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(selected.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void lockScreenPreviewShowsWallpaperWithTimeAndDate() throws Exception {
        WallpaperSelectedActivity selected = selected(0);

        click(selected, R.id.tv_preview_lockscreen);
        Intent next = shadowOf(selected).getNextStartedActivity();
        assertEquals(PreviewWallpaperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(base + "/img/blue.png", next.getStringExtra("lock_wallpaper_bitmap"));

        // The clock is sampled before and after the screen opens, so the date and weekday match
        // one end even if the test crosses midnight.
        long before = System.currentTimeMillis();
        PreviewWallpaperActivity preview = open(PreviewWallpaperActivity.class, next);
        long after = System.currentTimeMillis();
        // Two digits, space, colon, space, two digits, as in 09 : 05.
        assertTrue(text(preview, R.id.tv_time).matches("\\d\\d : \\d\\d"));
        assertTrue(shown(before, after, "MM月dd日").contains(text(preview, R.id.tv_date)));
        assertTrue(shown(before, after, "EEEE").contains(text(preview, R.id.tv_week)));
        ImageView background = (ImageView) preview.findViewById(R.id.iv_lock_bg);
        // Only Glide's bitmap drawable counts as loaded; any drawable shown before it does not.
        until(() -> background.getDrawable() instanceof GlideBitmapDrawable);
        assertTrue(background.getDrawable() instanceof GlideBitmapDrawable);   // loaded, not the placeholder
    }

    @Test
    public void vipWallpaperAsksLoginThenOpenVipAndSavesNothing() throws Exception {
        WallpaperSelectedActivity selected = selected(1);

        click(selected, R.id.tv_save_to_phone);
        // Without login, the save must bring up the login dialog along with the toast checked
        // next.
        until(() -> dialog() instanceof LoginWXDialog);
        assertTrue(dialog() instanceof LoginWXDialog);
        assertEquals("当前壁纸仅对VIP用户开放，请先登录！", ShadowToast.getTextOfLatestToast());
        // Dismissing it lets dialog() return null again, so the next instanceof wait sees only a
        // new dialog.
        dialog().dismiss();

        // After login the same save must lead to the open-VIP dialog instead.
        login("vip-gate");
        click(selected, R.id.tv_save_to_phone);
        until(() -> dialog() instanceof OpenVipDialog);
        assertTrue(dialog() instanceof OpenVipDialog);
        // settle lets pending requests and looper work end, so a late save would show up in the
        // insert list.
        settle();
        assertTrue(shadowOf(selected.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void weChatLoginStoresServerTokensAndMainShowsNickname() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        // settle lets any start-up requests end, so the logged-out name checked here is the
        // settled state, not a passing one.
        settle();
        assertEquals("未登录", text(main, R.id.tv_user_name));

        // A successful auth code goes through the same extras a real callback carries, and the
        // callback screen finishes at once.
        WXEntryActivity entry = weChat(WXEntryActivity.class, authResp("0a1b2c", BaseResp.ErrCode.ERR_OK));
        assertTrue(entry.isFinishing());
        // The name takes the prefix nickname uses once the user info has arrived after the token
        // exchange.
        until(() -> text(main, R.id.tv_user_name).startsWith("用户"));

        assertFalse(pref("wx_openid").isEmpty());
        assertFalse(pref("wx_access_token").isEmpty());
        assertFalse(pref("wx_refresh_token").isEmpty());
        assertEquals(nickname(), text(main, R.id.tv_user_name));   // /sns/auth and /sns/userinfo took the stored token
    }

    @Test
    public void vipScreenShowsNotVipOpensPayAndAsksAgainAfterPay() throws Exception {
        login("vip-screen");
        ConfigPrefs.putInt(app, "sp_key_vip_type", 2);   // a stale local tier that the server's answer must reset
        ConfigPrefs.putLong(app, "vip_end_time", 1L);
        VipActivity vip = open(VipActivity.class, new Intent(app, VipActivity.class));
        // The wait ends when the server's answer has been shown, and that answer must reset the
        // stale tier and end time checked below.
        until(() -> text(vip, R.id.tv_vip_type).equals("非会员"));

        assertEquals("非会员", text(vip, R.id.tv_vip_type));
        assertEquals(nickname(), text(vip, R.id.tv_user_name));
        // Both the tier and the end time are overwritten with zero, not kept from the stale
        // values.
        assertEquals(0, ConfigPrefs.getInt(app, "sp_key_vip_type", -1));
        assertEquals(0L, ConfigPrefs.getLong(app, "vip_end_time", -1L));

        click(vip, R.id.btn_primary_vip);
        until(() -> dialog() instanceof PrimaryVipDialog);
        assertTrue(dialog() instanceof PrimaryVipDialog);
        Dialog primary = dialog();
        // The log is cleared first so the matches below come only from this purchase.
        ShadowLog.clear();
        click(primary, R.id.btn_confirm);
        assertFalse(primary.isShowing());
        // Waiting on the SDK's refusal shows the send was attempted; the order line is checked
        // afterwards.
        until(() -> logged("sendReq failed for wechat app signature check failed"));
        assertTrue(logged("\"prepayid\":\"wx"));        // the stand-in's order form reached the WeChat SDK,
        assertTrue(logged("sendReq failed for wechat app signature check failed"));   // which has no WeChat app here

        ((TextView) vip.findViewById(R.id.tv_vip_type)).setText("");
        // The type text was just blanked, so the wait below can pass only after the screen writes
        // it again in answer to the pay callback.
        PayResp pay = new PayResp();
        // A cancelled payment still leads the screen to show the server's current tier again, the
        // same text as before.
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(weChat(WXPayEntryActivity.class, pay).isFinishing());
        until(() -> text(vip, R.id.tv_vip_type).equals("非会员"));
        assertEquals("非会员", text(vip, R.id.tv_vip_type));
    }

    @Test
    public void logoutClearsTokensAndVipState() throws Exception {
        login("logout");
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        until(() -> text(main, R.id.tv_user_name).equals(nickname()));
        ConfigPrefs.putInt(app, "sp_key_vip_type", 1);   // local state the logout must drop
        ConfigPrefs.putLong(app, "vip_end_time", 1L);

        // Tapping the avatar while logged in is expected to show a dialog with confirm_tv, the
        // logout dialog.
        click(main, R.id.iv_user_img);
        Dialog logout = dialog();
        assertNotNull(logout.findViewById(R.id.confirm_tv));
        click(logout, R.id.confirm_tv);

        assertFalse(logout.isShowing());
        // Confirming must clear both tokens, reset the tier and end time to 0 and show the
        // logged-out name at once, with no wait.
        assertEquals("", pref("wx_access_token"));
        assertEquals("", pref("wx_refresh_token"));
        assertEquals(0, ConfigPrefs.getInt(app, "sp_key_vip_type", -1));
        assertEquals(0L, ConfigPrefs.getLong(app, "vip_end_time", -1L));
        assertEquals("未登录", text(main, R.id.tv_user_name));
    }

    @Test
    public void classifyFallsBackToCacheOnlyWhenOffline() throws Exception {
        openType(0);   // caches the server's JSON
        // Port 0 picks a free port; once the socket closes nothing listens there, so requests to
        // that address are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            StartApp.pointAt("http://127.0.0.1:" + socket.getLocalPort());
        }
        WallpaperClassifyActivity online = open(WallpaperClassifyActivity.class, new Intent(app, WallpaperClassifyActivity.class));
        settle();
        // With the network still reported as up, the failing request leaves the pager empty
        // instead of using the cache.
        assertEquals(0, ((ViewPager) online.findViewById(R.id.vp_classify_wallpaper)).getAdapter().getCount());

        // No active network makes the screen read the cached JSON, which holds the two types.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WallpaperClassifyActivity offline = open(WallpaperClassifyActivity.class, new Intent(app, WallpaperClassifyActivity.class));
        ViewPager pages = (ViewPager) offline.findViewById(R.id.vp_classify_wallpaper);
        until(() -> pages.getAdapter().getCount() == 2);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("风景", text(offline, R.id.tv_theme));
    }

    @Test
    public void savingTwiceOrAnImageTheServerLacksSavesNothingMore() throws Exception {
        // Two free wallpapers: the first loads blue.png, and the second's none.png is the one
        // whose download the test expects to fail.
        WallpaperSelectedActivity selected = open(WallpaperSelectedActivity.class, new Intent(app, WallpaperSelectedActivity.class)
                .putExtra("theme_wallpapers", "[{\"id\":1,\"pic\":\"/img/blue.png\",\"vip\":0},{\"id\":2,\"pic\":\"/img/none.png\",\"vip\":0}]"));
        tapPage(selected, 0);
        click(selected, R.id.tv_save_to_phone);
        until(() -> "保存图片成功！".equals(ShadowToast.getTextOfLatestToast()));

        // The repeat save is refused right after the click with its own toast, so no wait is
        // needed.
        click(selected, R.id.tv_save_to_phone);
        assertEquals("已保存该图片！", ShadowToast.getTextOfLatestToast());

        ((ViewPager) selected.findViewById(R.id.vp_wallpaper)).setCurrentItem(1, false);   // swipe on, the save bar stays
        click(selected, R.id.tv_save_to_phone);
        until(() -> "下载壁纸失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载壁纸失败！", ShadowToast.getTextOfLatestToast());
        // Still one insert: neither the repeat nor the failed download added anything.
        assertEquals(1, shadowOf(selected.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void purchaseWithoutLoginAsksLoginAndRefusedLoginStoresNothing() throws Exception {
        VipActivity vip = open(VipActivity.class, new Intent(app, VipActivity.class));
        settle();
        // Nobody is logged in, so the VIP screen shows the logged-out text and buying must ask for
        // login.
        assertEquals("未登录", text(vip, R.id.tv_vip_type));
        click(vip, R.id.btn_primary_vip);
        until(() -> dialog() instanceof LoginWXDialog);
        assertTrue(dialog() instanceof LoginWXDialog);

        click(dialog(), R.id.iv_wx_login);   // no WeChat app on this host
        assertEquals("需要安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());                 // the login progress closed again

        // A cancelled auth finishes the callback screen without storing anything.
        assertTrue(weChat(WXEntryActivity.class, authResp("refused", BaseResp.ErrCode.ERR_USER_CANCEL)).isFinishing());
        weChat(WXEntryActivity.class, authResp("", BaseResp.ErrCode.ERR_OK));   // the server refuses an empty code
        settle();
        // Neither refused attempt stored an openid or token, and the screen still shows the
        // logged-out text.
        assertEquals("", pref("wx_openid"));
        assertEquals("", pref("wx_access_token"));
        assertEquals("未登录", text(vip, R.id.tv_vip_type));
    }

    @Test
    public void expiredTokenIsRefreshedAndRevokedTokensMeanLoggedOut() throws Exception {
        login("refresh");
        // An access token the server rejects forces a refresh: the stored token must change and
        // stay non-empty.
        ConfigPrefs.putString(app, "wx_access_token", "expired");
        VipActivity vip = open(VipActivity.class, new Intent(app, VipActivity.class));
        until(() -> text(vip, R.id.tv_vip_type).equals("非会员"));
        assertEquals("非会员", text(vip, R.id.tv_vip_type));
        assertNotEquals("expired", pref("wx_access_token"));
        assertFalse(pref("wx_access_token").isEmpty());

        // With the refresh token also rejected, the screen falls back to the logged-out text.
        ConfigPrefs.putString(app, "wx_access_token", "expired");
        ConfigPrefs.putString(app, "wx_refresh_token", "revoked");
        VipActivity again = open(VipActivity.class, new Intent(app, VipActivity.class));
        settle();
        assertEquals("未登录", text(again, R.id.tv_vip_type));
    }

    @Test
    public void authCheckAnsweredWithAPageFallsBackToRefresh() throws Exception {
        ConfigPrefs.putString(app, "wx_access_token", "token");
        // Server handler threads add paths while the test thread reads them, so a
        // CopyOnWriteArrayList holds them.
        List<String> asked = new CopyOnWriteArrayList<>();
        // serveForLiteralHosts is handed an HTML error page as the body and the list to record
        // asked paths in.
        HttpServer gateway = serveForLiteralHosts("<html><body>502 Bad Gateway</body></html>", asked);
        boolean[] failed = {false};
        // The first callback sets the flag; the test expects it once the auth check and the
        // refresh have both received the page.
        CallShowHelper.checkWxAuth(() -> failed[0] = true, null);
        until(() -> failed[0]);
        gateway.stop(0);
        // Exactly two requests, in this order: the auth check, then the refresh it falls back to.
        assertEquals(Arrays.asList("/sns/auth", "/sns/oauth2/refresh_token"), asked);
        assertTrue(failed[0]);
    }

    // ---- shared steps ----

    /** MainActivity's wallpaper button -> classify screen with the server's types; taps type page and returns what it starts. */
    private Intent openType(int page) throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        click(main, R.id.iv_wallpaper);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperClassifyActivity.class.getName(), intent.getComponent().getClassName());
        WallpaperClassifyActivity classify = open(WallpaperClassifyActivity.class, intent);
        ViewPager pages = (ViewPager) classify.findViewById(R.id.vp_classify_wallpaper);
        // Both the adapter count and the laid-out children must be 2 before a child is tapped by
        // index.
        until(() -> pages.getAdapter().getCount() == 2 && pages.getChildCount() == 2);
        assertEquals("风景", text(classify, R.id.tv_theme));
        pages.getChildAt(page).performClick();
        return shadowOf(classify).getNextStartedActivity();
    }

    /** The first type's wallpapers (0 = free, 1 = VIP) with wallpaper n tapped, so the save bar shows. */
    private WallpaperSelectedActivity selected(int n) throws Exception {
        // openType(0) returns the intent for the first type, which the screen is then opened with.
        WallpaperSelectedActivity selected = open(WallpaperSelectedActivity.class, openType(0));
        tapPage(selected, n);
        return selected;
    }

    /** Swipes to wallpaper n and taps it once its image has loaded (only then it takes taps), which shows the save bar. */
    private static void tapPage(WallpaperSelectedActivity selected, int n) throws Exception {
        ViewPager pager = (ViewPager) selected.findViewById(R.id.vp_wallpaper);
        pager.setCurrentItem(n, false);
        View page = pager.getChildAt(n);              // pages are added in order 0, 1 on the first layout
        // performClick does nothing until the page's listener exists, and the image load is what
        // sets it.
        until(page::hasOnClickListeners);
        page.performClick();
        assertEquals(View.VISIBLE, selected.findViewById(R.id.rl_save).getVisibility());
    }

    /** Signs in through WXEntryActivity with a WeChat auth code; the stand-in server issues the tokens. */
    private void login(String code) throws Exception {
        weChat(WXEntryActivity.class, authResp(code, BaseResp.ErrCode.ERR_OK));
        // The refresh token pref, empty by default, marks that the token exchange finished.
        until(() -> !pref("wx_refresh_token").isEmpty());
    }

    private static SendAuth.Resp authResp(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        return resp;
    }

    /** Starts a WeChat callback screen with the intent WeChat sends for resp (the opensdk's extras and checksum). */
    private <T extends Activity> T weChat(Class<T> screen, BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response's fields into the extras the callback screen reads back.
        resp.toBundle(extras);
        // The content, SDK version and package feed both their own extras and the checksum that
        // a.b.a returns for them.
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        return open(screen, new Intent(app, screen).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, pkg)));
    }

    /** Runs until no request is under way and the main looper has nothing left to do. */
    private static void settle() throws Exception {
        Dispatcher http = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Requests and looper work are checked together because either can start work for the
        // other.
        until(() -> http.runningCallsCount() == 0 && http.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The name the stand-in's /sns/userinfo gives the signed-in openid. */
    private String nickname() {
        // Drops the first character of the openid, so an openid oABC gives the prefix followed by
        // ABC.
        return "用户" + pref("wx_openid").substring(1);
    }

    private String pref(String key) {
        return ConfigPrefs.getString(app, key, "");
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or the latest one is dismissed, so instanceof
        // checks stay false until the wanted dialog shows.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // The short run after each click lets posted work appear before the caller asserts.
        StartApp.run(100);
    }

    private static void click(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        StartApp.run(100);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean logged(String text) {
        // Matches a substring of any logged message, whatever its tag or level.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    /** What a clock format shows at either end of [before, after]. */
    private static List<String> shown(long before, long after, String format) {
        // Formats both ends in Locale.CHINA; when the run stays within one day, both entries are
        // the same.
        SimpleDateFormat clock = new SimpleDateFormat(format, Locale.CHINA);
        return Arrays.asList(clock.format(new Date(before)), clock.format(new Date(after)));
    }
}
