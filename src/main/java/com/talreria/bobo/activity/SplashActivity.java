/*
 * Runs the launch screen: it fetches a remote JSON configuration, copies its settings into static
 * Config fields, then shows either a default image or a randomly picked splash ad before opening
 * MainActivity. Navigation can be triggered by the 2.5 s timeout, the config response, a failed ad
 * image, the countdown, the skip button or a later resume, and goToMain's navigated flag lets only
 * the first of these take effect. timeoutReached and configLoaded decide whether the timeout or
 * the response wins, and skipCountDown stops the countdown thread once the user skips, opens an ad
 * page or the activity stops.
 */
package com.talreria.bobo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.talreria.bobo.R;
import com.talreria.bobo.bean.PingKeConfig;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.service.DownloadApkService;
import com.talreria.bobo.utils.AdDisplayPrefs;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.Logger;
import com.talreria.bobo.utils.ScreenUtils;
import com.talreria.bobo.utils.StatusBarHelper;
import com.umeng.analytics.AnalyticsConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Random;

import okhttp3.Call;

/**
 * 闪屏页面，在这里展示广告
 */
public class SplashActivity extends AppCompatActivity {
    @BindView(R.id.iv_kaipin)
    ImageView mIvKaipin;
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;
    @BindView(R.id.ll_count_down)
    LinearLayout mLlCountDown;

    /**
     * Created when the activity is constructed on the main thread, so the timeout and goToMain's
     * navigation both run on the main thread; onDestroy clears all its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Set by the timeout when no config took over in time; a later response then skips its splash
     * handling, so no ad appears after navigation has begun.
     */
    private boolean timeoutReached = false;
    /**
     * Set by the config response when it takes over the splash; the timeout does nothing once this
     * is true.
     */
    private boolean configLoaded = false;
    /**
     * Checked by the countdown thread before each tick; set by the skip button, by opening an ad
     * page and by onStop to end the loop early.
     */
    private boolean skipCountDown = false;
    /**
     * The first onResume is the launch itself; any later one means the user came back and goes
     * straight to MainActivity.
     */
    private boolean firstResume = true;
    /**
     * Guards goToMain so MainActivity is started once, whichever path calls first.
     */
    private boolean navigated = false;
    /**
     * Last parsed config; it stays null if the response could not be parsed, and showSplashAd then
     * falls back to the default image.
     */
    private JSONObject configJson;
    /**
     * Created once and reused for every apk ad click; onDestroy dismisses it if it is still
     * showing.
     */
    private Dialog downloadDialog;
    private Context context;

    /**
     * Only the first call has any effect: it sets navigated and posts the start of MainActivity to
     * the main-thread handler after delayTime ms, and every later call is ignored whatever its
     * delay. For example, once the timeout has called goToMain(1000), the countdown's later
     * goToMain(200) does nothing. The helper thread only makes the post, so the Intent and finish
     * still run on the main thread.
     */
    private void goToMain(final long delayTime) {
        if (!navigated) {
            navigated = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, delayTime);
                }
            }).start();
        }
    }

    /**
     * Fetches the config page and applies it; the request is tagged with this activity so
     * onDestroy can cancel it. Failures are passed only to callback, which may be null.
     */
    private void requestConfig(final RequestErrorCallback callback) {
        OkHttpUtils
                .get()
                .url(Config.pkPageUrl)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // 缓存配置页面的内容
                        if (!TextUtils.isEmpty(response)) {
                            // The raw response is stored under call_show_config even if it later
                            // fails to parse; an empty response leaves the stored value as it was.
                            ConfigPrefs.putString(context, "call_show_config", response);
                        }
                        try {
                            // A parse failure keeps configJson as it was, which is null on the
                            // first request.
                            configJson = JSON.parseObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Defaults used when configJson is null: mode 1 leads to showSplashAd,
                        // which sees the null config and shows the default image for 1 s.
                        int splashMode = 1;
                        String adSource = "";
                        if (configJson != null) {
                            String curVersionName = AppUtils.getVersionName();
                            String remoteVersionName = configJson.getString("ver");
                            adSource = configJson.getString("3rdAd");
                            int ygSdk = configJson.getIntValue("ygsdk");
                            try {
                                // Each block has its own try, so a malformed showres entry does
                                // not stop the wallpaper and later settings from being applied.
                                PingKeConfig.ShowresBean showres = configJson.getObject("showres", PingKeConfig.ShowresBean.class);
                                if (showres != null) {
                                    String pkUrl = showres.getCfgurl();
                                    Config.callThemeNewVersion = showres.getNewVer();
                                    // An empty cfgurl keeps the current Config.callShowUrl.
                                    if (!TextUtils.isEmpty(pkUrl)) {
                                        Config.callShowUrl = pkUrl;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                PingKeConfig.WallpaperBean wallpaper = configJson.getObject("wallpaper", PingKeConfig.WallpaperBean.class);
                                if (wallpaper != null) {
                                    String pkUrl = wallpaper.getCfgurl();
                                    if (!TextUtils.isEmpty(pkUrl)) {
                                        Config.wallpaperUrl = pkUrl;
                                    }
                                    Config.wallpaperNewVersion = wallpaper.getNewVer();
                                    String wallpaperId = wallpaper.getId();
                                    String wallpaperName = wallpaper.getName();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 易观监听配置
                            if (ygSdk == 1) {
                                // Only ygsdk equal to 1 turns monitoring on; onCreate has already
                                // reset Config.monitorEnabled to false.
                                Config.monitorEnabled = true;
                                try {
                                    LorvatecMonitorAgent.getInstance().initLorvatec(context, "YOUR_LORVATEC_APP_KEY", AnalyticsConfig.getChannel(context));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // 广告显示模式
                            if (TextUtils.equals(curVersionName, remoteVersionName)) {
                                // 单独的渠道在这里处理
                                String channel = AnalyticsConfig.getChannel(SplashActivity.this);
                                // When the app version equals the remote ver, the first data entry
                                // whose channel equals this build's channel sets the splash mode
                                // and Config.ringEnabled; with no match, splashMode stays 1 and
                                // ringEnabled keeps the 1 set in onCreate.
                                JSONArray dataArray = configJson.getJSONArray("data");
                                List<PingKeConfig.DataBean> data = JSON.parseArray(dataArray + "", PingKeConfig.DataBean.class);
                                if (data != null && data.size() > 0) {
                                    for (int i = 0; i < data.size(); i++) {
                                        PingKeConfig.DataBean dataBean = data.get(i);
                                        if (TextUtils.equals(dataBean.getChannel(), channel)) {
                                            splashMode = dataBean.getSplash();
                                            Config.ringEnabled = dataBean.getRing();
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // 版本不一致时按无第三方广告的配置处理
                                String no3rdADVerCode = configJson.getString("no3rdADVerCode");
                                int no3rdADType = configJson.getIntValue("no3rdADType");
                                // On a version mismatch the mode comes from
                                // CallShowHelper.resolveNoAdType using no3rdADVerCode and
                                // no3rdADType, and the data list is not read.
                                splashMode = CallShowHelper.resolveNoAdType(no3rdADVerCode, no3rdADType);
                            }
                            // Kept as the raw JSON string, or null when the key is absent.
                            Config.wallpaperAdsJson = configJson.getString("wallpaperAds");
                        }
                        // Mode 0 shows the default image and leaves after 1 s, and mode 1 shows an
                        // ad; both do nothing once the timeout has fired. Mode 2 sets configLoaded
                        // even after the timeout, though its ad is still skipped then. Any other
                        // value leaves configLoaded false, so the 2.5 s timeout performs the
                        // navigation.
                        if (splashMode == 0) {
                            // Config.firstLaunchFlag, set true in onCreate, is cleared only for
                            // mode 0.
                            Config.firstLaunchFlag = false;
                            if (!timeoutReached) {
                                configLoaded = true;
                                mIvKaipin.setImageResource(R.drawable.ic_kaiping);
                                goToMain(1000);
                            }
                        } else if (splashMode == 1) {
                            if (!timeoutReached) {
                                configLoaded = true;
                                // Every ad source, including an empty or absent 3rdAd, ends in the
                                // same showSplashAd call.
                                if (TextUtils.equals(adSource, "xunfei")) {
                                    showSplashAd();
                                } else if (TextUtils.equals(adSource, "duiba")) {
                                    showSplashAd();
                                } else {
                                    showSplashAd();
                                }
                            }
                        } else if (splashMode == 2) {
                            configLoaded = true;
                            if (!timeoutReached) {
                                showSplashAd();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The retry made in onCreate passes null, so a second failure ends here
                        // and the timeout takes over navigation.
                        if (callback != null) {
                            callback.onRequestError(call, e, i);
                        }
                    }
                });
    }

    /**
     * Setting skipCountDown keeps the countdown from opening MainActivity while the web page is in
     * front; coming back later triggers onResume, which navigates with no delay.
     */
    private void openWebPage(String url) {
        skipCountDown = true;
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_loading_url", url);
        startActivity(intent);
    }

    /**
     * The dialog is created once with outside touches ignored; every call inflates a fresh view
     * and replaces the dialog's content, so the listeners always hold the latest ad's values.
     */
    private void showDownloadDialog(final String url, final String name, final String icon, final String pkgName) {
        if (downloadDialog == null) {
            downloadDialog = new Dialog(this, R.style.MyDialog);
            downloadDialog.setCanceledOnTouchOutside(false);
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_download_apk, null);
        // 标题
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvTitle.setText("确定打开\"" + name + "\" ?");
        // 关闭按钮
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
            }
        });
        // 确认下载
        dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动下载服务
                Intent intent = new Intent(context, DownloadApkService.class);
                // The service receives the ad's url, name, icon and package under the keys URL,
                // NAME, ICON and PKG, and the dialog closes once the service is started.
                intent.putExtra("URL", url);
                intent.putExtra("NAME", name);
                intent.putExtra("ICON", icon);
                intent.putExtra("PKG", pkgName);
                startService(intent);
                downloadDialog.dismiss();
            }
        });
        downloadDialog.setContentView(dialogView);
        downloadDialog.show();
    }

    /**
     * Picks one splash ad from the config and loads its picture into the full-screen image. With
     * no config, or when CallShowHelper.filterSplashs returns null or an empty list, the default
     * image is shown and MainActivity opens after 1 s.
     */
    private void showSplashAd() {
        if (configJson == null) {
            mIvKaipin.setImageResource(R.drawable.ic_kaiping);
            goToMain(1000);
            return;
        }
        JSONArray splashsArray = configJson.getJSONArray("splashs");
        List<PingKeConfig.SplashsBean> splashsBeanList = JSON.parseArray(splashsArray + "", PingKeConfig.SplashsBean.class);
        List<PingKeConfig.SplashsBean> filterResult = CallShowHelper.filterSplashs(context, splashsBeanList);
        if (filterResult == null || filterResult.size() < 1) {
            mIvKaipin.setImageResource(R.drawable.ic_kaiping);
            goToMain(1000);
            return;
        }
        // Uniform pick: with 3 eligible ads, nextInt(3) returns 0, 1 or 2.
        int rndIndex = new Random().nextInt(filterResult.size());
        PingKeConfig.SplashsBean splashsBean = filterResult.get(rndIndex);
        final String id = splashsBean.getId();
        final String name = splashsBean.getName();
        final String type = splashsBean.getType();
        final String icon = splashsBean.getIcon();
        String bg = splashsBean.getPic();
        final String url = splashsBean.getUrl();
        final String pkgName = splashsBean.getPkgName();

        // Activity已销毁时不再加载图片
        if (this.getSupportFragmentManager().isDestroyed()) {
            // Returning here starts no navigation, because the activity is already gone.
            return;
        }
        // The error drawable is the default image, and the custom target adds behaviour for both a
        // successful and a failed load.
        Glide
                .with(this)
                .load(bg)
                .error(R.drawable.ic_kaiping)
                .crossFade()
                .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(mIvKaipin) {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                        // Only once the ad picture is displayed do the bottom bar, the countdown,
                        // the show count for this id and the click handler become active, so a
                        // slow or failed load never counts as a show.
                        super.onResourceReady(resource, animation);
                        mRlBottom.setVisibility(View.VISIBLE);
                        startCountDown();
                        // 统计广告显示
                        AnalyticsUtils.onEventWithLabel(SplashActivity.this, "splashShowAd", "adId", id);
                        AdDisplayPrefs.incrementShowTimes(context, id);
                        mIvKaipin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 网页跳转模式
                                if (TextUtils.equals(type, "url")) {
                                    openWebPage(url);
                                } else if (TextUtils.equals(type, "apk")) {
                                    // 下载跳转模式
                                    showDownloadDialog(url, name, icon, pkgName);
                                }
                                // 统计广告点击
                                AnalyticsUtils.onEventWithLabel(SplashActivity.this, "splashClickAd", "adId", id);
                                // Any type other than url or apk opens nothing, but the click is
                                // still reported and the ad id is still marked as clicked.
                                AdDisplayPrefs.setClicked(context, id, true);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failed picture load shows the default image and leaves after 0.5 s,
                        // with no countdown and no show count.
                        mIvKaipin.setImageResource(R.drawable.ic_kaiping);
                        goToMain(500);
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    /**
     * Shows the countdown and runs it on a background thread that posts 4s, 3s, 2s, 1s and 0s to
     * the UI one second apart; the UI run for 0 calls goToMain(200), so navigation comes about 4.2
     * s after the ad appears. The skip flag is checked before each tick, so skipping, opening an
     * ad page or stopping ends the loop at the next tick.
     */
    private void startCountDown() {
        mLlCountDown.setVisibility(View.VISIBLE);
        mLlCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 这里设置为true为了跳出倒计时等待线程的循环
                skipCountDown = true;
                // If navigation has already begun, goToMain ignores this call.
                goToMain(0);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 4; i >= 0; i--) {
                    // 跳过倒计时
                    if (skipCountDown) {
                        break;
                    }
                    try {
                        final int finalI = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            @SuppressLint("SetTextI18n")
                            public void run() {
                                mTvCountDown.setText(finalI + "s");
                                if (finalI == 0) {
                                    goToMain(200);
                                }
                            }
                        });
                        // The thread also sleeps after the final tick before the loop ends; an
                        // interrupt only cuts the current wait short and the loop continues.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: context must be set before requestConfig, whose callbacks read it, and
        // the Config defaults are reset before any response can overwrite them.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        CallShowHelper.recordDailyEnter(this);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        int statusHeight = statusBarHelper.getWindowInfo().getStatusBarHeight();
        Config.screenWidth = ScreenUtils.getScreenWidth();
        // The stored height adds the status bar: a 63 px status bar and a reported 1857 px screen
        // height give 1920.
        Config.screenHeight = statusHeight + ScreenUtils.getScreenHeight();
        Logger.logWarning("screen_info", "SCREEN_WIDTH=" + Config.screenWidth + "    SCREEN_HEIGHT=" + Config.screenHeight);

        // These static values persist across launches in the same process, so each splash resets
        // them to their defaults before the config is applied.
        Config.ringEnabled = 1;
        Config.firstLaunchFlag = true;
        Config.monitorEnabled = false;

        // 启动超时机制@2.5s
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If no config response has taken over by 2.5 s, the response is told to stand
                // down and MainActivity opens 1 s later, about 3.5 s after launch.
                if (!configLoaded) {
                    timeoutReached = true;
                    goToMain(1000);
                }
            }
        }, 2500);
        // 请求配置
        requestConfig(new RequestErrorCallback() {
            @Override
            public void onRequestError(Call call, Exception e, int i) {
                // 请求失败时改用备用地址重新请求
                Config.pkPageUrl = "https://config.example/adsw/pk.html";
                requestConfig(null);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks drops the pending timeout and any navigation goToMain has posted
        // but not yet run, so a destroyed splash starts no MainActivity.
        handler.removeCallbacksAndMessages(null);
        // Cancels any config request still running that was tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume belongs to the launch; later ones come after the user left, for example
        // to an ad page, and leave at once.
        if (firstResume) {
            firstResume = false;
        } else {
            goToMain(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the countdown loop while the splash is hidden; onResume handles navigation when the
        // user returns.
        skipCountDown = true;
    }


    /**
     * Lets onCreate supply a retry that runs when the first config request fails.
     */
    interface RequestErrorCallback {
        void onRequestError(Call call, Exception e, int i);
    }
}
