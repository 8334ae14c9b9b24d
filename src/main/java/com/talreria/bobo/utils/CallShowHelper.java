/*
 * Static helpers that keep a call-screen feature running from SharedPreferences-backed state:
 * storage folders, ad and theme filtering, WeChat login and payment, VIP checks, remote config,
 * weather caching and picking a random wallpaper and ringtone. The WeChat flow runs as a chain:
 * checkWxAuth validates the stored token, falls back to refreshWxToken, and both end in
 * fetchWxUserInfo or an auth-failure callback. loadIntelligentTheme chains filterAvailableThemes,
 * saveCallWallpaper and setRingtoneFromUrl. State shared between methods lives in ConfigPrefs and
 * AdDisplayPrefs keys and the static Config.hostUrl, which later relative URLs depend on. Results
 * come back through the callback interfaces, from inside network or Rx callbacks.
 */
package com.talreria.bobo.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talreria.bobo.activity.WebActivity;
import com.talreria.bobo.PingKeApp;
import com.talreria.bobo.bean.CallThemeBean;
import com.talreria.bobo.bean.CallWallpaperBean;
import com.talreria.bobo.bean.PingKeConfig;
import com.talreria.bobo.bean.PrePayForm;
import com.talreria.bobo.bean.TokenInfo;
import com.talreria.bobo.bean.WXUserInfo;
import com.talreria.bobo.bean.WeatherInfo;
import com.talreria.bobo.bean.event.CitySelectedEvent;
import com.talreria.bobo.bean.event.WXAuthoFinishEvent;
import com.talreria.bobo.config.Config;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import rx.Observable;

public class CallShowHelper {

    /**
     * Receives the parsed profile, or null when the request fails or the parsed object has no
     * openid; a parse exception is only printed.
     */
    public interface WxUserInfoCallback {
        void onUserInfo(WXUserInfo wxUserInfo);
    }

    /**
     * Fired by refreshWxToken when the refresh request errors, the reply carries no access token,
     * or the reply cannot be parsed.
     */
    public interface WxAuthFailCallback {
        void onAuthFailed();
    }

    /**
     * Called only after a non-empty config body has been written under "call_show_config", so the
     * listener can read it straight from prefs.
     */
    public interface ConfigLoadedCallback {
        void onConfigLoaded();
    }

    /**
     * Gets the raw server body unparsed, or null on a network error or when building the request
     * throws; parsing is left to the caller.
     */
    public interface VipCheckCallback {
        void onVipResult(String result);
    }

    /**
     * Fired only after the saved path, id and type have been written to prefs, so listeners can
     * read them at once.
     */
    public interface SaveWallpaperCallback{
        void onWallpaperSaved();
    }

    /**
     * Uses internal storage only when external storage is both unmounted and removable; otherwise
     * it uses the app-specific Pictures folder, and falls back to internal storage when
     * getExternalFilesDir returns null. The folder is created on demand, so every caller may build
     * file paths on the returned File directly.
     */
    public static File getThemePicDir(){
        Context context = PingKeApp.getAppContext();
        File plankDir;
        // Both checks must hold: unmounted but non-removable storage still takes the external
        // branch, where the null check below catches an unavailable directory.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            plankDir = new File(context.getFilesDir(), "/pk_theme_pic");
        } else {
            File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
            if (dir != null) {
                plankDir = new File(dir, "/pk_theme_pic");
            } else {
                plankDir = new File(context.getFilesDir(), "/pk_theme_pic");
            }
        }

        if (!plankDir.exists()) {
            plankDir.mkdirs();
        }
        return plankDir;
    }

    /**
     * Same selection rules as getThemePicDir, including the Pictures base folder, but with its own
     * pk_ringtone subfolder, so ringtones and wallpapers never share file names.
     */
    public static File getRingtoneDir() {
        Context context = PingKeApp.getAppContext();
        File plankDir;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            plankDir = new File(context.getFilesDir(), "/pk_ringtone");
        } else {
            File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
            if (dir != null) {
                plankDir = new File(dir, "/pk_ringtone");
            } else {
                plankDir = new File(context.getFilesDir(), "/pk_ringtone");
            }
        }

        if (!plankDir.exists()) {
            plankDir.mkdirs();
        }

        return plankDir;
    }

    /**
     * The name matches the one saveCallWallpaper writes when random is true, so this path points
     * at the wallpaper last chosen by loadIntelligentTheme.
     */
    public static String getRandomThemePicPath() {
        File themePicDir = getThemePicDir();
        return new File(themePicDir, "random_theme_pic.png").getAbsolutePath();
    }

    /**
     * Matches the name saveCallWallpaper uses when random is false, that is, the wallpaper the
     * user chose.
     */
    public static String getThemePicPath() {
        File themePicDir = getThemePicDir();
        return new File(themePicDir, "theme_pic.png").getAbsolutePath();
    }

    /**
     * Removes entries in place and returns the same list instance, so the caller's list changes
     * too; null passes through. An ad is dropped if it is an apk ad whose package is already
     * installed, if it has been clicked, or if it has been shown five or more times. The counters
     * are cleared once a day by recordDailyEnter.
     */
    public static List<PingKeConfig.WallpaperAdsBean> filterWallpaperAds(Context context, List<PingKeConfig.WallpaperAdsBean> wallpaperAdsBeanList) {
        if (wallpaperAdsBeanList != null) {
            Iterator<PingKeConfig.WallpaperAdsBean> iterator = wallpaperAdsBeanList.iterator();
            while (iterator.hasNext()) {
                PingKeConfig.WallpaperAdsBean wallpaperAdsBean = iterator.next();
                String type = wallpaperAdsBean.getType();
                String pkgName = wallpaperAdsBean.getPkgName();
                String id = wallpaperAdsBean.getId();
                // Only ads typed "apk" and naming a package get the install check; other types go
                // straight on to the click and show checks.
                if (TextUtils.equals(type, "apk") && !TextUtils.isEmpty(pkgName)) {
                    boolean packageInstalled = AppUtils.isPackageInstalled(context, pkgName);
                    if (packageInstalled) {
                        iterator.remove();
                        continue;
                    }
                }
                boolean adClicked = AdDisplayPrefs.isClicked(context, id, false);
                if (adClicked) {
                    iterator.remove();
                    continue;
                }
                int showTimes = AdDisplayPrefs.getShowTimes(context, id, 0);
                // Example: 4 shows keeps the ad, 5 shows removes it, so each ad is shown at most
                // five times between daily resets.
                if (showTimes > 4) {
                    iterator.remove();
                    continue;
                }
            }
        }
        return wallpaperAdsBeanList;
    }

    /**
     * Applies the same three removal rules as filterWallpaperAds to splash entries, also in place
     * on the caller's list.
     */
    public static List<PingKeConfig.SplashsBean> filterSplashs(Context context, List<PingKeConfig.SplashsBean> splashsBeanList) {
        if (splashsBeanList != null) {
            Iterator<PingKeConfig.SplashsBean> iterator = splashsBeanList.iterator();
            while (iterator.hasNext()) {
                PingKeConfig.SplashsBean splashsBean = iterator.next();
                String type = splashsBean.getType();
                String pkgName = splashsBean.getPkgName();
                String adId = splashsBean.getId();
                if (TextUtils.equals(type, "apk") && !TextUtils.isEmpty(pkgName)) {
                    boolean packageInstalled = AppUtils.isPackageInstalled(context, pkgName);
                    if (packageInstalled) {
                        iterator.remove();
                        continue;
                    }
                }
                boolean adClicked = AdDisplayPrefs.isClicked(context, adId, false);
                if (adClicked) {
                    iterator.remove();
                    continue;
                }
                int showTimes = AdDisplayPrefs.getShowTimes(context, adId, 0);
                if (showTimes > 4) {
                    iterator.remove();
                    continue;
                }
            }
        }
        return splashsBeanList;
    }

    /**
     * Keeps only themes whose "isThemeSelected" + id flag is true, mutating and returning the
     * given list; a theme with no flag counts as not selected.
     */
    public static List<CallThemeBean> filterSelectedThemes(Context context, List<CallThemeBean> themeBeanList) {
        if (themeBeanList != null) {
            Iterator<CallThemeBean> iterator = themeBeanList.iterator();
            while (iterator.hasNext()){
                CallThemeBean themeBean = iterator.next();
                String key = themeBean.getId();
                boolean isThemeSelected = ConfigPrefs.getBoolean(context, "isThemeSelected" + key, false);
                if(!isThemeSelected){
                    iterator.remove();
                }
            }
        }
        return themeBeanList;
    }

    /**
     * Drops themes not marked selected, after first re-checking the VIP theme's monthly quota. The
     * quota check can only clear the VIP flag, never set it. A selected weather theme whose last
     * display was two or more hours ago short-circuits the scan: the method returns a new
     * one-element list, and themes after it are not examined. The input list has still been
     * mutated up to that point.
     */
    public static List<CallThemeBean> filterAvailableThemes(Context context, List<CallThemeBean> themeBeanList) {
        if (themeBeanList != null) {
            Iterator<CallThemeBean> iterator = themeBeanList.iterator();
            while (iterator.hasNext()) {
                CallThemeBean themeBean = iterator.next();
                String id = themeBean.getId();
                String key ="isThemeSelected" + id;

                if (TextUtils.equals(id, "vip")) {
                    // Quota by vipType: 0 or below gives no use, 1 allows five uses a month, 2
                    // allows twenty, 3 is unlimited, and any other value disables the theme.
                    int vipType = ConfigPrefs.getInt(context, "sp_key_vip_type", 0);
                    //一个月进行一次归零操作
                    long currentTimeMillis = System.currentTimeMillis();
                    // This only reads the last-use time; the stamp and the use counter are written
                    // elsewhere.
                    long lastUseCallWallpaperTime = ConfigPrefs.getLong(context, "last_use_call_wallpaper_time", 0);

                    // The counter is zeroed whenever the month of the last use differs from the
                    // current month, before the quota is read below.
                    int currentMonth = DateTimeUtils.getMonth(currentTimeMillis);
                    int lastMonth = DateTimeUtils.getMonth(lastUseCallWallpaperTime);
                    if(currentMonth != lastMonth){
                        //使用次数归零
                        ConfigPrefs.putInt(context, "use_vip_call_wallpaper_times", 0);
                    }
                    int wallpaperTimes = ConfigPrefs.getInt(context, "use_vip_call_wallpaper_times",0);

                    // Example: vipType 1 with 5 uses clears the flag, so the removal below drops
                    // the VIP theme; with 4 uses the flag is left as it was.
                    if(vipType <= 0){
                        ConfigPrefs.putBoolean(context, key, false);
                    }else if (vipType == 1) {
                        if(wallpaperTimes >= 5){
                            ConfigPrefs.putBoolean(context, key, false);
                        }
                    } else if(vipType == 2){
                        if (wallpaperTimes >= 20) {
                            ConfigPrefs.putBoolean(context, key, false);
                        }
                    }else if(vipType == 3){
                        //不限使用次数
                    }else {
                        //其他类型不可用
                        ConfigPrefs.putBoolean(context, key, false);
                    }
                }

                boolean isThemeSelected = ConfigPrefs.getBoolean(context, key, false);
                if (!isThemeSelected) {
                    iterator.remove();
                } else {
                    // Matches any id containing "weather", so several weather variants share one
                    // rotation timestamp.
                    if (id != null && id.contains("weather")) {
                        //天气主题两个小时切换一次
                        long lastShowTime = ConfigPrefs.getLong(context, "last_show_weather_theme_time", 0);
                        long currentTimeMillis = System.currentTimeMillis();
                        // Math.abs makes a clock set back still count as elapsed time rather than
                        // a negative gap.
                        long period = Math.abs(currentTimeMillis - lastShowTime);
                        // Integer division truncates: 7,199,999 ms gives 1 hour and the theme
                        // stays in the list, while 7,200,000 ms gives 2 and it is returned alone.
                        // A stamp of 0, meaning never shown, triggers at once.
                        long hour = period / 1000 / 60 / 60;
                        if (hour >= 2) {
                            ConfigPrefs.putLong(context, "last_show_weather_theme_time", currentTimeMillis);
                            List<CallThemeBean> optionalBeans = new ArrayList<>();
                            optionalBeans.add(themeBean);
                            return optionalBeans;
                        }
                    }
                }
            }
        }
        return themeBeanList;
    }

    /**
     * Missing token or openid become empty strings and still go to WeChat's user-info endpoint.
     * That request fails validation, so the callback gets null.
     */
    public static void fetchWxUserInfo(Context context, final WxUserInfoCallback callback) {
        String accessToken = ConfigPrefs.getString(context, "wx_access_token", "");
        String openid = ConfigPrefs.getString(context, "wx_openid", "");
        String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openid;
        //fetch wx user info
        OkHttpUtils.get()
                .url(userInfoUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (callback != null) {
                            callback.onUserInfo(null);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Logs the raw reply under the "wxrequest" tag before parsing, which helps
                        // when the openid check below rejects it.
                        com.orhanobut.logger.Logger.t("wxrequest").d((Object) ("WXUserInfoResponse=" + response));
                        try {
                            WXUserInfo wxUserInfo = JSON.parseObject(response, WXUserInfo.class);
                            if (wxUserInfo != null && !TextUtils.isEmpty(wxUserInfo.getOpenid())) {
                                if (callback != null) {
                                    callback.onUserInfo(wxUserInfo);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onUserInfo(null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 启动微信登录
     */
    public static void loginWx(Context context) {
        // When WeChat is missing, or creating or sending the request throws, WXAuthoFinishEvent is
        // posted so screens waiting for auth stop waiting. On success only the request is sent;
        // the auth result is not handled in this method.
        if (!isWxAppInstalled(context)) {
            Toast.makeText(context, "需要安装微信客户端！", Toast.LENGTH_SHORT).show();
            //发布微信授权结束消息
            RxBus.getInstance().post(new WXAuthoFinishEvent());
            return;
        }
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope, which the sns/userinfo call in fetchWxUserInfo needs.
        req.scope = "snsapi_userinfo";
        req.state = "acme";
        try {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WX_APP_ID");
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            RxBus.getInstance().post(new WXAuthoFinishEvent());
        }
    }

    /**
     * 刷新WX token
     */
    public static void refreshWxToken(final WxAuthFailCallback authFailCallback, final WxUserInfoCallback userInfoCallback) {
        // Sends the stored refresh token to WeChat's refresh endpoint. A new access token is
        // stored and then passed on to fetchWxUserInfo, so userInfoCallback fires only on that
        // path. The openid in prefs is not updated here.
        final Context context = PingKeApp.getAppContext();
        String refreshToken = ConfigPrefs.getString(context, "wx_refresh_token", "");
        String refreshUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WX_APP_ID&grant_type=" +
                "refresh_token&refresh_token=" + refreshToken;
        //refresh token
        OkHttpUtils.get()
                .url(refreshUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (authFailCallback != null) {
                            authFailCallback.onAuthFailed();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            TokenInfo tokenInfo = JSON.parseObject(response, TokenInfo.class);
                            // If parsing gives null, getAccess_token throws, and the catch below
                            // turns that into an auth failure too.
                            String accessToken = tokenInfo.getAccess_token();
                            if (!TextUtils.isEmpty(accessToken)) {
                                ConfigPrefs.putString(context, "wx_access_token", accessToken);
                                fetchWxUserInfo(context, userInfoCallback);
                            } else {
                                if (authFailCallback != null) {
                                    authFailCallback.onAuthFailed();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (authFailCallback != null) {
                                authFailCallback.onAuthFailed();
                            }
                        }
                    }
                });
    }

    /**
     * 微信授权检查以及重新授权
     */
    public static void checkWxAuth(final WxAuthFailCallback authFailCallback, final WxUserInfoCallback userInfoCallback) {
        // Entry point of the auth chain. With no stored token it goes straight to a refresh.
        // Otherwise it asks WeChat to validate the token, and every outcome other than a clean
        // "ok" (network error, empty body, bad JSON, non-zero errcode) falls back to
        // refreshWxToken. So each call ends in either a user-info callback or an auth failure.
        final Context context = PingKeApp.getAppContext();
        String accessToken = ConfigPrefs.getString(context, "wx_access_token", "");
        String openid = ConfigPrefs.getString(context, "wx_openid", "");
        if (!TextUtils.isEmpty(accessToken)) {
            String authCheckUrl = "https://api.weixin.qq.com/sns/auth?access_token=" + accessToken + "&openid=" + openid;
            OkHttpUtils.get()
                    .url(authCheckUrl)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            refreshWxToken(authFailCallback, userInfoCallback);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = JSON.parseObject(response);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    refreshWxToken(authFailCallback, userInfoCallback);
                                    return;
                                }
                                // getIntValue yields 0 for a missing key, so errmsg is checked as
                                // well before the token is treated as valid.
                                int errcode = jsonObject.getIntValue("errcode");
                                String errmsg = jsonObject.getString("errmsg");
                                if (errcode == 0 && TextUtils.equals(errmsg, "ok")) {
                                    fetchWxUserInfo(context, userInfoCallback);
                                } else {
                                    refreshWxToken(authFailCallback, userInfoCallback);
                                }
                            } else {
                                refreshWxToken(authFailCallback, userInfoCallback);
                            }
                        }
                    });
        } else {
            refreshWxToken(authFailCallback, userInfoCallback);
        }
    }

    /**
     * 检查是否是Vip会员
     */
    public static void checkVip(final VipCheckCallback checkVipCallback) {
        // Posts {"openid", "ver"} as a JSON string; an empty openid is sent as-is and the server
        // decides. On a network error it shows a toast and then reports null.
        final Context context = PingKeApp.getAppContext();
        String openid = ConfigPrefs.getString(context, "wx_openid", "");
        Map<String, Object> openVipMap = new HashMap<>();
        openVipMap.put("openid", openid);
        openVipMap.put("ver", "2");  // version
        try {
            OkHttpUtils.postString().url("http://api.example/doc/pkwxpay/isvip.htm")
                    .content(JSON.toJSONString(new JSONObject(openVipMap)))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(context, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
                            com.orhanobut.logger.Logger.t("checkVip").e(e, "verifyVipError");
                            if (checkVipCallback != null) {
                                checkVipCallback.onVipResult(null);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            com.orhanobut.logger.Logger.t("checkVip").d((Object) ("response=" + response));
                            if (checkVipCallback != null) {
                                checkVipCallback.onVipResult(response);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (checkVipCallback != null) {
                checkVipCallback.onVipResult(null);
            }
        }
    }

    /**
     * 开启微信支付
     */
    public static void startWxPay(String productId) {
        // Requires both openid and nickname in prefs, which a completed login supplies; otherwise
        // the user is asked to log in. The server's reply is a prepay form whose fields are copied
        // into a WeChat PayReq and sent to the app. The payment result is not handled here, and
        // errors are only logged.
        final Context context = PingKeApp.getAppContext();
        String openid = ConfigPrefs.getString(context, "wx_openid", "");
        String nickname = ConfigPrefs.getString(context, "wx_nickname", "");
        if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(nickname)) {
            Map<String, Object> openVipMap = new HashMap<>();
            openVipMap.put("ver", "2");  // version
            openVipMap.put("openid", openid);  // openid
            openVipMap.put("nickName", nickname);  // nickname
            openVipMap.put("productId", productId);  // productId
            com.orhanobut.logger.Logger.t("wxpay").d((Object) ("openVipMap：" + openVipMap));
            OkHttpUtils.postString().url("http://api.example/doc/pkwxpay/dis-payid.htm")
                    .content(JSON.toJSONString(new JSONObject(openVipMap)))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            com.orhanobut.logger.Logger.t("wxpay").e(e, "");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                PrePayForm p = JSON.parseObject(response, PrePayForm.class);
                                com.orhanobut.logger.Logger.t("wxpay").d((Object) p.toString());
                                String appId = p.getAppid();
                                p.getBody();
                                String mch_id = p.getMch_id();
                                String nonce_str = p.getNonce_str();
                                p.getNotify_url();
                                p.getOut_trade_no();
                                String packageX = p.getPackageX();
                                String prepayid = p.getPrepayid();
                                p.getRetcode();
                                p.getRetmsg();
                                String sign = p.getSign();
                                p.getSpbill_create_ip();
                                long timestamp = p.getTimestamp();
                                p.getTotal_fee();
                                p.getTrade_type();

                                // Field mapping for the SDK: mch_id becomes partnerId, packageX
                                // becomes packageValue, and the numeric timestamp is turned into
                                // the string the SDK field takes.
                                PayReq req = new PayReq();
                                req.appId = appId;
                                req.partnerId = mch_id;
                                req.prepayId = prepayid;
                                req.nonceStr = nonce_str;
                                req.timeStamp = timestamp + "";
                                req.packageValue = packageX;
                                req.sign = sign;
                                ToastUtils.showToastQuietly(context, "正常调起支付");
                                WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID").sendReq(req);
                            } catch (Exception e) {
                                e.printStackTrace();
                                com.orhanobut.logger.Logger.t("wxpay").e(e, "payError");
                            }
                        }
                    });
        } else {
            ToastUtils.showToastOnMainThread(context, "请先登录！");
        }
    }

    /**
     * 加载来电秀配置
     */
    public static void fetchCallShowConfig(final ConfigLoadedCallback callback) {
        // Caches the raw body under "call_show_config" and notifies the listener. Network errors
        // and empty bodies are silently dropped without a callback, so callers must not wait on
        // it.
        final Context context = PingKeApp.getAppContext();
        OkHttpUtils.get().url(Config.pkPageUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            ConfigPrefs.putString(context, "call_show_config", response);
                            if (callback != null) {
                                callback.onConfigLoaded();
                            }
                        }
                    }
                });
    }

    /**
     * 调用百度搜索
     */
    public static void openBaiduSearch(Context context, String key) {
        // The query is the device brand, two encoded spaces, then the key, shown in the app's own
        // WebActivity through the "web_loading_url" extra.
        String url = "http://www.baidu.com/s?wd=" + Build.BRAND + "%20%20" + key;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_loading_url", url);
        context.startActivity(intent);
    }


    /**
     * 检查微信是否安装
     */
    public static boolean isWxAppInstalled(Context context) {
        // Starts at true, so if the SDK throws, WeChat is treated as installed, and loginWx goes
        // on to sendReq, where a second failure posts the finish event.
        boolean installed = true;
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WX_APP_ID");
            installed = api.isWXAppInstalled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * 从url链接下载铃声文件，并设置为系统来电铃声
     */
    public static void setRingtoneFromUrl(final Context context, final String url) {
        // An empty url does nothing. The storage permission is checked on the caller's thread and
        // only reported by toast, never requested. The file name and download work then run on a
        // new thread. The downloaded file is passed to AppUtils.setRingtone, and errors there are
        // only logged.
        if (!TextUtils.isEmpty(url)) {
            boolean noPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
            if (noPermission) {
                ToastUtils.showToastOnMainThread(context, "需要SD卡权限！");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String fileName;
                    try {
                        // The extension is taken from the last dot anywhere in the URL, so for
                        // ".../ring/a.mp3" the name is "callShowRing.mp3". A URL with no dot is
                        // rejected with a toast.
                        int extensionIndex = url.lastIndexOf(".");
                        if (extensionIndex < 0) {
                            ToastUtils.showToastOnMainThread(context, "获取铃音失败！");
                            return;
                        } else {
                            fileName = "callShowRing" + url.substring(extensionIndex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fileName = "";
                    }
                    // isWithinDir rejects derived names that resolve outside the ringtone folder,
                    // for example ones that climb with "../" after the dot.
                    File ringtoneDir = getRingtoneDir();
                    if (!isWithinDir(ringtoneDir, fileName)) {
                        ToastUtils.showToastOnMainThread(context, "获取铃音失败！");
                        return;
                    }
                    // The fixed file name means each download replaces the previous ringtone that
                    // has the same extension.
                    OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute(new FileCallBack(ringtoneDir.getAbsolutePath(), fileName) {//自己定义路径和文件名
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Logger.logError("ringTest", "onError: ", e);
                                }

                                @Override
                                public void inProgress(float progress, long total, int id) {
                                    super.inProgress(progress, total, id);
                                }

                                @Override
                                public void onResponse(File file, int id) {
                                    Logger.logWarning("ringTest", "FilePath: " + file.getAbsolutePath());
                                    try {
                                        AppUtils.setRingtone(file.getAbsolutePath());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Logger.logError("ringTest", "setMyRingtoneException", e);
                                    }
                                }
                            });
                }
            }).start();
        }
    }

    /**
     * Canonical paths resolve "..", ".", and symlinks before comparing. Requiring base plus a
     * separator stops a sibling such as "pk_ringtone2" from matching "pk_ringtone". Example: base
     * /x/pk_ringtone with name "../a.mp3" resolves to /x/a.mp3 and returns false. An empty name
     * resolves to the base and returns true. An IOException counts as outside.
     */
    private static boolean isWithinDir(File dir, String fileName) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存来电秀背景
     */
    public static void saveCallWallpaper(final Context context, final boolean random, String url, final String type, final int id,
                                         final SaveWallpaperCallback saveWallpaperCallback) {
        // Glide loads the URL as a bitmap, caching it on disk. Once it is ready, the storage
        // permission is checked, then the bitmap is written on Rx's io scheduler. No failure
        // handler is overridden here, so a failed load produces no callback or toast. Because
        // there is no observeOn, onNext, the prefs writes, the callback and the toast all run on
        // the io thread.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        boolean noPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
                        if (noPermission) {
                            ToastUtils.showToastOnMainThread(context, "需要SD卡权限！");
                            return;
                        }
                        Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(rx.Subscriber<? super String> subscriber) {
                                File themeDir = getThemePicDir();
                                // Fixed names make each save overwrite the previous one of the
                                // same kind; random picks the name read back by
                                // getRandomThemePicPath, otherwise getThemePicPath.
                                String saveFilePath = FileUtils.saveBitmapToPath(resource, themeDir, random ? "random_theme_pic.png" : "theme_pic.png");
                                subscriber.onNext(saveFilePath);
                            }
                        }).subscribeOn(rx.schedulers.Schedulers.io())
                                .subscribe(new rx.Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    // The random and user-chosen wallpapers are stored under
                                    // separate key sets, so an intelligent pick never replaces the
                                    // user's own choice. Only the user-chosen save is reported to
                                    // analytics.
                                    @Override
                                    public void onNext(String realSavePath) {
                                        if (!TextUtils.isEmpty(realSavePath)) {
                                            if (random) {
                                                ConfigPrefs.putString(context, "random_call_wallpaper_img_path", realSavePath);
                                                ConfigPrefs.putString(context, "random_call_wallpaper_id", String.valueOf(id));
                                                ConfigPrefs.putString(context, "random_call_wallpaper_type", type);
                                            } else {
                                                ConfigPrefs.putString(context, "call_wallpaper_img_path", realSavePath);
                                                ConfigPrefs.putString(context, "call_wallpaper_id", String.valueOf(id));
                                                ConfigPrefs.putString(context, "call_wallpaper_type", type);
                                                AnalyticsUtils.onEvent(context, "saveCallWallpaperSucceed", String.valueOf(id));
                                            }
                                            if(saveWallpaperCallback != null){
                                                saveWallpaperCallback.onWallpaperSaved();
                                            }
                                        } else {
                                            ToastUtils.showToast(context, "保存图片失败！");
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * 智能来电秀
     */
    public static void loadIntelligentTheme(final Context context) {
        // Runs only in intelligent mode. It fetches the show catalogue, filters it through
        // filterAvailableThemes, and picks a theme at random. The theme's id is then used as a key
        // in the same JSON to find that theme's wallpaper array, and one wallpaper is picked at
        // random. Its image is saved as the random wallpaper, and its ring is applied if ringing
        // is allowed, with "is_allow_ring" defaulting to true. Errors are printed or ignored, with
        // no callback.
        boolean isIntelligent = ConfigPrefs.getBoolean(context, "is_intelligent_call_theme_model", false);
        if (isIntelligent) {
            OkHttpUtils.get()
                    .url(Config.callShowUrl)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = JSON.parseObject(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jsonObject != null) {
                                String host = jsonObject.getString("host");
                                if (!TextUtils.isEmpty(host)) {
                                    // Config.hostUrl is static, so this host also applies to
                                    // relative URLs built later anywhere in the app.
                                    Config.hostUrl = host;
                                }
                                try {
                                    String showString = jsonObject.getString("shows");
                                    List<CallThemeBean> themeBeans = JSON.parseArray(showString, CallThemeBean.class);
                                    List<CallThemeBean> optionalBeans = filterAvailableThemes(context, themeBeans);
                                    if (optionalBeans != null && optionalBeans.size() > 0) {
                                        Random random = new Random();
                                        // One Random instance serves both picks; the theme is
                                        // picked first, then the wallpaper from that theme's
                                        // array.
                                        CallThemeBean callThemeBean = optionalBeans.get(random.nextInt(optionalBeans.size()));
                                        String categoryId = callThemeBean.getId();
                                        String itemArrayString = jsonObject.getString(categoryId);
                                        List<CallWallpaperBean> callWallpaperBeanList = JSON.parseArray(itemArrayString, CallWallpaperBean.class);
                                        if (callWallpaperBeanList != null && callWallpaperBeanList.size() > 0) {
                                            //随机取出一个壁纸
                                            CallWallpaperBean wallpaperBean = callWallpaperBeanList.get(random.nextInt(callWallpaperBeanList.size()));
                                            // The wallpaper id goes into saveCallWallpaper's
                                            // random keys and type, and is also stored as a
                                            // string.
                                            int wallpaperId = wallpaperBean.getId();
                                            String type = wallpaperBean.getType();
                                            String pic = wallpaperBean.getPic();
                                            String wallpaperUrl;
                                            // A relative pic is joined to the host by plain
                                            // concatenation, with no separator added: host H with
                                            // pic "img/1.jpg" gives H + "img/1.jpg". Absolute URLs
                                            // and empty values pass through unchanged.
                                            if (!TextUtils.isEmpty(pic) && !pic.startsWith("http")) {
                                                wallpaperUrl = Config.hostUrl + pic;
                                            } else {
                                                wallpaperUrl = pic;
                                            }
                                            saveCallWallpaper(context, true, wallpaperUrl, type, wallpaperId, null);
                                            String ringUrl = wallpaperBean.getRing();
                                            // The ring URL follows the same prefix rule; an empty
                                            // value reaches setRingtoneFromUrl, which does nothing
                                            // with it.
                                            if (!TextUtils.isEmpty(ringUrl) && !ringUrl.startsWith("http")) {
                                                ringUrl = Config.hostUrl + ringUrl;
                                            }
                                            boolean isAllowRing = ConfigPrefs.getBoolean(context, "is_allow_ring", true);
                                            if (isAllowRing) {
                                                setRingtoneFromUrl(context, ringUrl);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 获取天气信息
     */
    public static void fetchWeather() {
        // Reads the selected city code, with a fixed default when none is stored, and caches the
        // reply in prefs: city, current temperature with a ℃ suffix, aqi, today's weather type,
        // high and low, and a combined range. The outer try covers only building and enqueuing the
        // request, not the parsing in onResponse.
        final Context context = PingKeApp.getAppContext();
        String selectedCityCode = ConfigPrefs.getString(context, "selected_city_code", "101010100");
        String url = "http://wthrcdn.etouch.cn/weather_mini?citykey=" + selectedCityCode;
        try {
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!TextUtils.isEmpty(response)) {
                                WeatherInfo weatherInfo = JSON.parseObject(response, WeatherInfo.class);
                                if (weatherInfo != null) {
                                    WeatherInfo.DataBean data = weatherInfo.getData();
                                    if (data != null) {
                                        String city = data.getCity();
                                        String wendu = data.getWendu() + "℃";
                                        String aqi = data.getAqi();
                                        ConfigPrefs.putString(context, "weather_info_city", city);
                                        // The event is posted once the city is stored but before
                                        // temperature and aqi are written, so a listener reading
                                        // them at once may still see the previous values.
                                        RxBus.getInstance().post(new CitySelectedEvent());
                                        ConfigPrefs.putString(context, "weather_info_wendu", wendu);
                                        ConfigPrefs.putString(context, "weather_info_aqi", aqi);
                                        List<WeatherInfo.DataBean.ForecastBean> forecast = data.getForecast();
                                        if (forecast != null && forecast.size() > 0) {
                                            // The first forecast entry is treated as today.
                                            WeatherInfo.DataBean.ForecastBean todayWeather = forecast.get(0);
                                            String type = todayWeather.getType();
                                            ConfigPrefs.putString(context, "weather_info_type", type);
                                            String high = todayWeather.getHigh();
                                            String highWendu = "";
                                            if (high != null && high.length() > 0) {
                                                // The second space-separated token is kept, e.g. "高温
                                                // 30℃" gives "30℃" stored as the highest temperature
                                                // and "30" used for the range. A value without a
                                                // space leaves the range part empty.
                                                String[] splitHigh = high.split(" ");
                                                if (splitHigh != null && splitHigh.length > 1) {
                                                    high = splitHigh[1];
                                                    highWendu = high.replace("℃", "");
                                                    ConfigPrefs.putString(context, "weather_info_highest_tem", high);
                                                }
                                            }
                                            String low = todayWeather.getLow();
                                            String lowWendu = "";
                                            if (low != null && low.length() > 0) {
                                                String[] splitLow = low.split(" ");
                                                if (splitLow != null && splitLow.length > 1) {
                                                    low = splitLow[1];
                                                    lowWendu = low.replace("℃", "");
                                                    ConfigPrefs.putString(context, "weather_info_lowest_tem", low);
                                                }
                                            }
                                            // Example: lows and highs of 20 and 30 give "20/30℃";
                                            // if neither parsed, the stored range is "/℃".
                                            ConfigPrefs.putString(context, "weather_info_tem_range", lowWendu + "/" + highWendu + "℃");
                                        }
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 可选来电秀
     */
    public static void switchToOptionalTheme() {
        // Leaves intelligent mode and clears every theme's selected flag listed in the cached
        // catalogue, so no theme stays auto-selected. The host from that cache also updates
        // Config.hostUrl. Flags are cleared on a background thread. A toast and an analytics event
        // fire only if at least one flag was set.
        final Context context = PingKeApp.getAppContext();
        boolean isIntelligent = ConfigPrefs.getBoolean(context, "is_intelligent_call_theme_model", false);
        if (isIntelligent) {
            ConfigPrefs.putBoolean(context, "is_intelligent_call_theme_model", false);
        }
        // Works from the catalogue cached in prefs rather than a fresh fetch; an empty or
        // unparsable cache leaves the flags untouched.
        String json = ConfigPrefs.getString(context, "call_wallpaper_json_string", "");
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            String host = jsonObject.getString("host");
            if (!TextUtils.isEmpty(host)) {
                Config.hostUrl = host;
            }
            try {
                String showString = jsonObject.getString("shows");
                final List<CallThemeBean> themeBeans = JSON.parseArray(showString, CallThemeBean.class);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasChanged = false;
                        for (CallThemeBean bean : themeBeans) {
                            String key = "isThemeSelected" + bean.getId();
                            boolean isCurrentSelected = ConfigPrefs.getBoolean(context, key, false);
                            // Each flag is read before it is cleared, so hasChanged records
                            // whether any theme was selected. Example: three themes with one
                            // selected gives true.
                            hasChanged = isCurrentSelected || hasChanged;
                            ConfigPrefs.putBoolean(context, key, false);
                        }
                        if (hasChanged) {
                            ToastUtils.showToastOnMainThread(context, "主题模式已经切换为自选模式！");
                            AnalyticsUtils.onEventWithLabel(context, "changeCallThemeModel", "themeType", "optionalTheme");
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void recordDailyEnter(Context context) {
        //当天第一次进入程序，清除所有广告的展示次数
        //利用last_enter_app_time记录当天是否是第一次启动应用
        long lastEnterAppTime = ConfigPrefs.getLong(context, "last_enter_app_time", 0);
        // DateUtils.isToday uses the device's local time zone. A stored 0 on first run counts as
        // not today, so the counters are cleared on the very first launch.
        boolean isEnterToday = DateUtils.isToday(lastEnterAppTime);
        if(!isEnterToday){
            //今天第一次进入应用广告计数器归零
            AdDisplayPrefs.clearAll(context);
            // The stamp is written only on the first launch of a day, so later launches that day
            // leave the ad counters read by filterWallpaperAds and filterSplashs intact.
            ConfigPrefs.putLong(context, "last_enter_app_time", System.currentTimeMillis());
        }
    }

    /**
     * 解析noAdType：当前版本号命中verFilter时返回noAdType，否则返回1
     * @param verFilter 以逗号分隔的版本号或版本号区间（如 10-20）
     */
    public static int resolveNoAdType(String verFilter, int noAdType) {
        // Entries are checked in order and the first match wins; a range is inclusive at both
        // ends. Example with "10-20,35": version 15 or 35 gives noAdType, while 25 gives 1.
        // Entries are not trimmed, so " 35" fails to parse and is skipped like any other malformed
        // number.
        Logger.logDebug("ccccc", "parseNoAdVersionCode");
        if (!TextUtils.isEmpty(verFilter)) {
            Logger.logDebug("ccccc", "noAdType=" + noAdType);
            int versionCode = AppUtils.getVersionCode();
            String[] versionCodes = verFilter.split(",");
            for (String versionString : versionCodes) {
                if (versionString.contains("-")) {
                    String[] codes = versionString.split("-");
                    try {
                        int minCode = Integer.parseInt(codes[0]);
                        int maxCode = Integer.parseInt(codes[1]);
                        Logger.logDebug("ccccc", "minCode: " + minCode + "   maxCode: " + maxCode);
                        // Example: "10-20" with versionCode 20 matches, since the upper bound is
                        // included.
                        if (versionCode >= minCode && versionCode <= maxCode) {
                            return noAdType;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        int onlyCode = Integer.parseInt(versionString);
                        Logger.logDebug("ccccc", "" + onlyCode);
                        if (onlyCode == versionCode) {
                            return noAdType;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 1;
    }
}
