/*
 * Drives the app's home screen: a navigation drawer menu, a carousel of call themes, shortcut
 * icons, and the user's avatar and name. On creation it builds the local menu, which is merged
 * with a cached remote menu on first launch. It then fetches the theme config over HTTP, falling
 * back to the cached copy when offline, refreshes user and VIP state, and walks a permission chain
 * from runtime permissions to the write-settings screen to the overlay check. The fields
 * configJson and callThemes are filled by the config load and read by the carousel click handler,
 * while each dialog field is created on first use, reused, and dismissed in onDestroy. The
 * banner's image loader extracts a dominant color for each cover, which the page listener applies
 * to the toolbar.
 */
package com.talreria.bobo.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.talreria.bobo.R;
import com.talreria.bobo.adapter.MenuAdapter;
import com.talreria.bobo.bean.CallThemeBean;
import com.talreria.bobo.bean.PingKeConfig;
import com.talreria.bobo.bean.WXUserInfo;
import com.talreria.bobo.bean.event.CitySelectedEvent;
import com.talreria.bobo.bean.event.LoginCompleteEvent;
import com.talreria.bobo.bean.event.NetChangeEvent;
import com.talreria.bobo.bean.event.PopCityDialogEvent;
import com.talreria.bobo.bean.event.WXAuthoFinishEvent;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.service.DaemonService;
import com.talreria.bobo.service.DownloadApkService;
import com.talreria.bobo.service.JobSchedulerService;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.Logger;
import com.talreria.bobo.utils.NotificationHelper;
import com.talreria.bobo.utils.OverlayPermissionUtils;
import com.talreria.bobo.utils.RxBus;
import com.talreria.bobo.utils.ToastUtils;
import com.talreria.bobo.view.CitySelectedDialog;
import com.talreria.bobo.view.GradeDialog;
import com.talreria.bobo.view.GuidanceDialog;
import com.talreria.bobo.view.IntelligentThemeDialog;
import com.talreria.bobo.view.LoginWXDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.drawLayout)
    DrawerLayout mDrawLayout;
    @BindView(R.id.lv_menu)
    ListView mLvMenu;
    @BindView(R.id.iv_user_img)
    ImageView mIvUserImg;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.iv_choose_theme)
    ImageView mIvChooseTheme;
    @BindView(R.id.iv_ring)
    ImageView mIvRing;
    @BindView(R.id.iv_intelligent_theme)
    ImageView mIvIntelligentTheme;
    @BindView(R.id.iv_wallpaper)
    ImageView mIvWallpaper;
    @BindView(R.id.banner)
    Banner mBanner;

    /**
     * Used only by onResume to schedule the delayed dismissal of the login progress dialog.
     */
    private Handler handler = new Handler();
    private MenuAdapter menuAdapter;
    /**
     * Drawer entries in display order; the item click handler indexes this list by position, so it
     * must stay in step with what menuAdapter shows.
     */
    private List<PingKeConfig.MenuBean> menuList;
    /**
     * Dialogs created on first use and reused afterwards; onDestroy dismisses whichever are still
     * showing.
     */
    private Dialog loginWXDialog, spareDialog, citySelectedDialog, intelligentThemeDialog, downloadApkDialog;
    private MaterialDialog permissionDialog;

    private AlertDialog logoutDialog;
    private AlertDialog loginProgressDialog;

    /**
     * Carousel entries parsed from the config's shows array; banner clicks index it by position,
     * and it stays null until a config has been parsed.
     */
    private List<CallThemeBean> callThemes;
    /**
     * Top-level config object; besides host, hot and shows, it is looked up by theme id when a
     * carousel page is clicked.
     */
    private JSONObject configJson;
    /**
     * Recreated on each back press in onKeyDown that meets the rating conditions.
     */
    private GradeDialog gradeDialog;
    private Dialog guidanceDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before any use of the injected views below.
        ButterKnife.bind(this);

        // Clears the toolbar's own title so that only the custom title view shows text.
        mToolbar.setTitle("");
        mTvTitle.setText("屏客");
        setSupportActionBar(mToolbar);
        // 菜单切换措施
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawLayout, R.string.app_name, R.string.app_name);
        // syncState aligns the toggle indicator with the drawer's current open state before the
        // toggle starts receiving drawer callbacks.
        mDrawerToggle.syncState();
        mDrawLayout.setDrawerListener(mDrawerToggle);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon toggles the drawer on the start edge: it closes the drawer
                // if it is open and opens it otherwise.
                if (mDrawLayout.isDrawerOpen(Gravity.START)) {
                    mDrawLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawLayout.openDrawer(Gravity.START);
                }
            }

        });

        // Listeners and bus subscriptions are attached first, so they are in place before initData
        // starts the banner and the requests whose results they react to.
        initListeners();
        initData();

        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Forwards connectivity broadcasts to the bus as NetChangeEvent; it is registered in initData
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TextUtils.equals accepts a null action, which matches nothing, so no event is
            // posted.
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                RxBus.getInstance().post(new NetChangeEvent());
            }
        }
    };

    /**
     * Asks the user to confirm opening an apk-type menu entry; on confirm, the four values are
     * passed as URL, NAME, ICON and PKG extras to DownloadApkService.
     */
    private void showDownloadApkDialog(final String url, final String name, final String icon, final String pkg) {
        // The Dialog is created once, but its content view is re-inflated on every call so the
        // button listeners capture this call's arguments.
        if (downloadApkDialog == null) {
            downloadApkDialog = new Dialog(this, R.style.MyDialog);
            // Outside taps do not close it; the cancel and confirm buttons dismiss it.
            downloadApkDialog.setCanceledOnTouchOutside(false);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download_apk, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("确定打开\"" + name + "\" ?");
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApkDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DownloadApkService.class);
                intent.putExtra("URL", url);
                intent.putExtra("NAME", name);
                intent.putExtra("ICON", icon);
                intent.putExtra("PKG", pkg);
                startService(intent);
                downloadApkDialog.dismiss();
            }
        });
        downloadApkDialog.setContentView(view);
        downloadApkDialog.show();
    }


    /**
     * Checks the stored Wx auth through CallShowHelper and updates the drawer header. A failed
     * check shows the not-logged-in name and image; a result goes to the user-info callback, which
     * then also triggers the VIP check. showLoginIfMissing decides whether a failed check opens
     * the login dialog: initData and the login-complete event pass false, while the avatar click
     * passes true.
     */
    private void refreshUserInfo(final boolean showLoginIfMissing) {
        CallShowHelper.checkWxAuth(new CallShowHelper.WxAuthFailCallback() {
            @Override
            public void onAuthFailed() {
                mTvUserName.setText("未登录");
                mIvUserImg.setImageResource(R.drawable.ic_not_log_in);
                if (showLoginIfMissing) {
                    showLoginDialog();
                }
            }
        }, new CallShowHelper.WxUserInfoCallback() {
            @Override
            public void onUserInfo(WXUserInfo wxUserInfo) {
                // A null user info with no stored openid is treated as never logged in and opens
                // the login dialog; with an openid present, it only reports the failure with a
                // toast.
                if (wxUserInfo != null) {
                    com.orhanobut.logger.Logger.t("wxrequest").d("wxUserInfo=" + wxUserInfo.toString());
                    String openid = wxUserInfo.getOpenid();
                    String name = wxUserInfo.getNickname();
                    String headimgurl = wxUserInfo.getHeadimgurl();
                    // The nickname is cached under wx_nickname only when non-empty, so an empty
                    // value leaves both the cache and the label unchanged.
                    if (!TextUtils.isEmpty(name)) {
                        ConfigPrefs.putString(context, "wx_nickname", name);
                        mTvUserName.setText(name);
                    }
                    if (!TextUtils.isEmpty(headimgurl)) {
                        try {
                            // Loads the avatar cropped to a circle; on a load failure the listener
                            // puts the default not-logged-in image back, and returning false lets
                            // Glide continue its normal handling.
                            Glide.with(MainActivity.this).load(headimgurl)
                                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(context))
                                    .crossFade()
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            mIvUserImg.setImageResource(R.drawable.ic_not_log_in);
                                            return false;
                                        }
                                    })
                                    .into(mIvUserImg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // VIP status is queried only after user info arrives. A non-null parse result
                    // first clears Config.adsEnabled and then sets it from retcode: 0 keeps it
                    // false and shows the non-VIP toast, while any other value sets it true, shows
                    // the VIP toast and stores vipEndTime and vipType in prefs. A null parse
                    // result leaves everything unchanged.
                    CallShowHelper.checkVip(new CallShowHelper.VipCheckCallback() {
                        @Override
                        public void onVipResult(String response) {
                            com.orhanobut.logger.Logger.t("checkVip").d("response=" + response);
                            JSONObject jsonObject = JSON.parseObject(response);
                            if (jsonObject != null) {
                                Config.adsEnabled = false;
                                int retcode = jsonObject.getIntValue("retcode");
                                if (retcode == 0) {
                                    Config.adsEnabled = false;
                                    ToastUtils.showToastQuietly(context, "非VIP用户");
                                } else {
                                    Config.adsEnabled = true;
                                    ToastUtils.showToastQuietly(context, "VIP用户");
                                    long vipEndTime = jsonObject.getLongValue("vipEndTime");
                                    ConfigPrefs.putLong(context, "vip_end_time", vipEndTime);
                                    int vipType = jsonObject.getIntValue("vipType");
                                    ConfigPrefs.putInt(context, "sp_key_vip_type", vipType);
                                }
                            }
                        }
                    });
                } else {
                    String openId = ConfigPrefs.getString(context, "wx_openid", "");
                    if (TextUtils.isEmpty(openId)) {
                        showLoginDialog();
                    } else {
                        ToastUtils.showToastOnMainThread(context, "获取用户信息失败！");
                    }
                }
            }
        });
    }

    /**
     * Sets up everything the screen starts with: the network receiver, the drawer menu, the
     * carousel, the config request, user info, the guidance dialog and the permission chain.
     */
    private void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);

        // The five local entries are keyed by their local_ names, which the click handler matches
        // literally; loadMenuConfig may then splice remote entries in among them.
        menuList = new ArrayList<>();
        menuList.add(new PingKeConfig.MenuBean("local_当前主题"));
        menuList.add(new PingKeConfig.MenuBean("local_城市选择"));
        menuList.add(new PingKeConfig.MenuBean("local_炫酷铃音"));
        menuList.add(new PingKeConfig.MenuBean("local_设置"));
        menuList.add(new PingKeConfig.MenuBean("local_意见反馈"));
        menuAdapter = new MenuAdapter(menuList, context);
        mLvMenu.setAdapter(menuAdapter);

        loadMenuConfig();

        // The carousel starts with an empty list and is filled through update once a config has
        // been parsed, either from the network or from the cache.
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new GlideImageLoader());

        List<CallThemeBean> images = new ArrayList<>();
        mBanner.setImages(images);
        mBanner.setBannerAnimation(Transformer.DepthPage);
        mBanner.isAutoPlay(true);
        // Pages advance every 2000 ms while auto play runs; onStart and onStop turn it on and off.
        mBanner.setDelayTime(2000);
        mBanner.setIndicatorGravity(6);
        mBanner.start();

        // Fetches the config from Config.callShowUrl, with the request tagged with this activity.
        String url = Config.callShowUrl;
        OkHttpUtils.get()
                .url(url)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The cached config is used only when the device has no network; an error
                        // while the network is up leaves the carousel as it is.
                        if (!AppUtils.isNetworkAvailable(context)) {
                            loadCachedConfig();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The raw text is cached before parsing so loadCachedConfig can replay it
                        // later when offline.
                        if (!TextUtils.isEmpty(response)) {
                            ConfigPrefs.putString(context, "call_wallpaper_json_string", response);
                        }
                        // A parse failure keeps the previous configJson, which is null on a first
                        // load, so the block below is then skipped.
                        try {
                            configJson = JSON.parseObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (configJson != null) {
                            String host = configJson.getString("host");
                            // A non-empty host replaces Config.hostUrl, the prefix the image
                            // loader adds to relative cover paths.
                            if (!TextUtils.isEmpty(host)) Config.hostUrl = host;

                            // hot is stored in prefs as hot_theme_string, and shows becomes the
                            // carousel list; an exception here leaves callThemes at its previous
                            // value.
                            try {
                                String hot = configJson.getString("hot");
                                ConfigPrefs.putString(context, "hot_theme_string", hot);
                                String shows = configJson.getString("shows");
                                callThemes = JSON.parseArray(shows, CallThemeBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The banner is updated only with a non-empty list, so an empty shows
                            // array keeps the current pages.
                            if (callThemes != null && callThemes.size() > 0)
                                mBanner.update(callThemes);
                        }
                    }
                });

        // Passing false keeps the login dialog from opening at start when the auth check fails.
        refreshUserInfo(false);
        // The guidance dialog shows when the whether_show_guidance_dialog flag is absent or true;
        // this file only reads the flag and never writes it.
        boolean showGuidance = ConfigPrefs.getBoolean(this, "whether_show_guidance_dialog", true);
        if (showGuidance) {
            guidanceDialog = new GuidanceDialog(context);
            guidanceDialog.show();
        }

        // Requests phone-state and storage permissions; the subscriber below continues the
        // start-up chain whatever the individual grant results are.
        RxPermissions rxPermissions = new RxPermissions(MainActivity.this);
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new rx.Subscriber<Boolean>() {
                    public void onPermissionGranted(Boolean granted) {
                        if (granted) {

                        }

                    }

                    @Override
                    public void onCompleted() {
                        // When the request stream completes, this starts the background service
                        // (JobSchedulerService from Lollipop on, DaemonService before) and then
                        // the write-settings step. If the stream ends with onError instead, which
                        // does nothing, neither step runs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            startService(new Intent(context, JobSchedulerService.class));
                        } else {
                            startService(new Intent(context, DaemonService.class));
                        }
                        requestWriteSettingPermission();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Each emitted grant result goes to onPermissionGranted, which takes no
                        // action for either value.
                        onPermissionGranted(aBoolean);
                    }
                });
    }

    /**
     * Attaches the click and page listeners for the carousel, shortcut icons, drawer menu and
     * avatar, then subscribes to bus events.
     */
    private void initListeners() {
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    List<View> imageViews = mBanner.getImageViews();
                    if (imageViews != null && imageViews.size() >= 1) {
                        // Any exception from the index lookup, the cast or the tag read is caught
                        // and printed, so a page change never throws out of this listener.
                        ImageView imageView = (ImageView) imageViews.get(position);
                        Object tag = imageView.getTag(R.id.dominantColor);
                        if (tag != null) {
                            int dominantColor = (int) tag;
                            mToolbar.setBackgroundColor(dominantColor);
                            setActionBarColor(dominantColor);
                        } else {
                            Logger.logWarning("pppppp", "tag=null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (callThemes != null && callThemes.size() > 0) {
                    CallThemeBean callThemeBean = callThemes.get(position);
                    String themeId = callThemeBean.getId();
                    String themeArrayString = configJson.getString(themeId);
                    if (!TextUtils.isEmpty(themeArrayString)) {
                        Intent intent = new Intent(context, CallThemeShowActivity.class);
                        intent.putExtra("themeArrayString", themeArrayString);
                        intent.putExtra("themeName", callThemeBean.getName());
                        startActivity(intent);
                    }
                }
            }
        });
        mIvChooseTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(CallThemeActivity.class);

            }
        });
        mIvRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(VipActivity.class);
            }
        });
        mIvWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(WallpaperClassifyActivity.class);
            }
        });
        mLvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PingKeConfig.MenuBean menuBean = menuList.get(position);

                final String name = menuBean.getName();
                if ("local_当前主题".equals(name)) {
                    // The current-theme entry opens CurrentIntelligentThemeActivity instead when
                    // the intelligent call-theme flag is true.
                    boolean isIntelligent = ConfigPrefs.getBoolean(context, "is_intelligent_call_theme_model", false);
                    if (!isIntelligent) openActivity(CurrentThemeActivity.class);
                    else
                        openActivity(CurrentIntelligentThemeActivity.class);
                } else if ("local_城市选择".equals(name)) {
                    showCitySelectDialog();
                } else if ("local_炫酷铃音".equals(name)) {
                    Intent toWebAct = new Intent(context, WebActivity.class);
                    String url = Config.ringPageUrl;
                    toWebAct.putExtra("web_loading_url", url);
                    startActivity(toWebAct);
                } else if ("local_设置".equals(name)) {
                    openActivity(SettingActivity.class);
                } else if ("local_意见反馈".equals(name)) {
                    // The feedback screen opens whether or not camera and storage are granted; a
                    // refusal only adds a toast suggesting the user grant them first.
                    RxPermissions rxPermissions = new RxPermissions(MainActivity.this);
                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                        public void onFeedbackPermission(Boolean granted) {
                            if (granted) {
                                try {
                                    FeedbackAPI.openFeedbackActivity();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.showToast(context, "建议授权本应用相机、SD卡权限后再使用此功能");
                                try {
                                    FeedbackAPI.openFeedbackActivity();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void call(Boolean granted) {
                            onFeedbackPermission(granted);
                        }
                    });
                } else {
                    // Remote entries with a null type return at once, with no analytics and no
                    // version update. An apk type opens the download confirmation, url opens
                    // WebActivity, and any other type opens nothing but still goes through the
                    // analytics and version steps below.
                    String menuId = menuBean.getId();
                    String type = menuBean.getType();
                    String pkgName = menuBean.getPkgName();
                    String icon = menuBean.getIcon();
                    String url = menuBean.getUrl();
                    if (type != null) {
                        switch (type) {
                            case "apk":
                                showDownloadApkDialog(url, name, icon, pkgName);
                                break;
                            case "url":
                                Intent intent = new Intent(MainActivity.this, WebActivity.class);
                                intent.putExtra("web_loading_url", menuBean.getUrl());
                                startActivity(intent);
                                break;
                        }
                    } else {
                        return;
                    }
                    // Logs the click under menu_click, with the entry name as the clickType label.
                    AnalyticsUtils.onEventWithLabel(MainActivity.this, "menu_click", "clickType", menuBean.getName());

                    // Records the entry's newVer under its id, where the stored value defaults to
                    // 0. For example, newVer 2 with stored 1 stores 2 and refreshes the adapter
                    // after 500 ms; a second click then finds 2 > 2 false and skips both steps.
                    int newVer = menuBean.getNewVer();
                    int storedVer = ConfigPrefs.getInt(MainActivity.this, menuBean.getId(), 0);
                    if (newVer > storedVer) {
                        ConfigPrefs.putInt(MainActivity.this, menuBean.getId(), menuBean.getNewVer());
                        mLvMenu.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                menuAdapter.notifyDataSetChanged();
                            }
                        }, 500);
                    }
                }
            }

        });
        mIvUserImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String wxAccessToken = ConfigPrefs.getString(context, "wx_access_token", "");
                Log.d("llllll", "wxAccessToken empty: " + TextUtils.isEmpty(wxAccessToken));
                if (TextUtils.isEmpty(wxAccessToken))
                    refreshUserInfo(true);
                else {
                    CharSequence userName = mTvUserName.getText();
                    if (!TextUtils.equals(userName, "未登录")) {
                        showLogoutDialog();
                    } else {
                        ConfigPrefs.putString(context, "wx_access_token", "");
                        refreshUserInfo(true);
                    }

                }


            }
        });
        mIvIntelligentTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created once and shown again on later clicks.
                if (intelligentThemeDialog == null) {
                    intelligentThemeDialog = new IntelligentThemeDialog(context);
                }
                intelligentThemeDialog.show();
            }
        });

        // Bus subscriptions are made after the view listeners, still before initData runs.
        subscribeEvents();
    }

    /**
     * Subscribes to four bus event types, each composed with bindToLifecycle from the base class
     * and observed on the main thread because the handlers touch views. A login completion hides
     * the progress dialog and reloads user info, a finished auth only hides the progress dialog, a
     * city selection redraws the menu, and a pop-city request opens the city dialog. The method
     * ends by refreshing the notification through NotificationHelper.
     */
    private void subscribeEvents() {
        RxBus.getInstance().toObservable(LoginCompleteEvent.class).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LoginCompleteEvent>() {
            public void onLoginComplete(LoginCompleteEvent loginCompleteEvent) {
                hideLoginProgress();
                refreshUserInfo(false);
            }

            @Override
            public void call(LoginCompleteEvent loginCompleteEvent) {
                onLoginComplete(loginCompleteEvent);
            }
        });
        RxBus.getInstance().toObservable(WXAuthoFinishEvent.class).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<WXAuthoFinishEvent>() {
            public void onWxAuthFinished(WXAuthoFinishEvent wxAuthoFinishEvent) {
                Logger.logDebug("wxrequest", "WXAuthoFinishEvent");
                hideLoginProgress();
            }

            @Override
            public void call(WXAuthoFinishEvent wxAuthoFinishEvent) {
                onWxAuthFinished(wxAuthoFinishEvent);
            }
        });
        RxBus.getInstance().toObservable(CitySelectedEvent.class).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CitySelectedEvent>() {
            public void onCitySelected(CitySelectedEvent citySelectedEvent) {
                // menuAdapter is null-checked because these subscriptions are made from
                // initListeners, before initData creates the adapter.
                if (menuAdapter != null) {
                    menuAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void call(CitySelectedEvent citySelectedEvent) {
                onCitySelected(citySelectedEvent);
            }
        });
        RxBus.getInstance().toObservable(PopCityDialogEvent.class).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PopCityDialogEvent>() {
            public void onPopCityDialog(PopCityDialogEvent popCityDialogEvent) {
                showCitySelectDialog();
            }

            @Override
            public void call(PopCityDialogEvent popCityDialogEvent) {
                onPopCityDialog(popCityDialogEvent);
            }
        });
        NotificationHelper.getInstance().refreshNotification(this);
    }

    /**
     * 登出对话框
     */
    private void showLogoutDialog() {
        // Built once, on the first call. Its confirm button clears the stored access and refresh
        // tokens, resets the VIP type to 0 and the end time to 0L, and returns the header to the
        // not-logged-in state without any server call.
        if (logoutDialog == null) {
            logoutDialog = new AlertDialog.Builder(context).create();
            final LinearLayout dialogView = (LinearLayout) View.inflate(context, R.layout.dialog_log_out, null);
            dialogView.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigPrefs.putString(context, "wx_access_token", "");
                    ConfigPrefs.putString(context, "wx_refresh_token", "");
                    ConfigPrefs.putInt(context, "sp_key_vip_type", 0);
                    ConfigPrefs.putLong(context, "vip_end_time", 0L);
                    mTvUserName.setText("未登录");
                    mIvUserImg.setImageResource(R.drawable.ic_not_log_in);
                    logoutDialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutDialog.dismiss();
                }
            });

            // The view, the outside-touch setting and the window animation are applied only when
            // the dialog has a window; the transparent decor lets the custom layout's own
            // background show.
            Window window = logoutDialog.getWindow();
            if (window != null) {
                window.getDecorView().setBackgroundResource(android.R.color.transparent);
                logoutDialog.setView(dialogView);
                logoutDialog.setCanceledOnTouchOutside(false);
                window.setWindowAnimations(R.style.dialogWindowAnim);
            }
        }
        logoutDialog.show();
    }

    /**
     * The login dialog's button closes the dialog, shows the progress dialog and starts the Wx
     * login. The progress dialog is closed later by a LoginCompleteEvent or WXAuthoFinishEvent, or
     * by the timer set in onResume.
     */
    private void showLoginDialog() {
        if (loginWXDialog == null) {
            loginWXDialog = new LoginWXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWXDialog.dismiss();
                    showLoginProgress();
                    CallShowHelper.loginWx(context);
                }
            });
        }
        loginWXDialog.show();
    }

    /**
     * Created once, with the MyDialog style and the login progress layout; outside taps do not
     * close it.
     */
    private void showLoginProgress() {
        if (loginProgressDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialog);
            alertDialogBuilder.setView(R.layout.dialog_login_progress);
            loginProgressDialog = alertDialogBuilder.create();
            loginProgressDialog.setCanceledOnTouchOutside(false);
        }
        loginProgressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so both auth events can
     * call it in any order.
     */
    private void hideLoginProgress() {
        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
            loginProgressDialog.dismiss();
        }
    }

    /**
     * Reached from the drawer's city entry and from PopCityDialogEvent; one CitySelectedDialog
     * instance is reused for both.
     */
    private void showCitySelectDialog() {
        if (citySelectedDialog == null) {
            citySelectedDialog = new CitySelectedDialog(context);
        }
        citySelectedDialog.show();
    }

    /**
     * Unregisters the network receiver registered in initData and dismisses every dialog still
     * showing, so none stays attached to the destroyed activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) unregisterReceiver(networkReceiver);
        if (permissionDialog != null && permissionDialog.isShowing()) permissionDialog.dismiss();
        if (loginWXDialog != null && loginWXDialog.isShowing()) loginWXDialog.dismiss();
        if (spareDialog != null && spareDialog.isShowing()) spareDialog.dismiss();
        if (logoutDialog != null && logoutDialog.isShowing()) logoutDialog.dismiss();
        if (loginProgressDialog != null && loginProgressDialog.isShowing())
            loginProgressDialog.dismiss();
        if (citySelectedDialog != null && citySelectedDialog.isShowing())
            citySelectedDialog.dismiss();
        if (intelligentThemeDialog != null && intelligentThemeDialog.isShowing())
            intelligentThemeDialog.dismiss();
        if (guidanceDialog != null && guidanceDialog.isShowing())
            guidanceDialog.dismiss();
        if (gradeDialog != null && gradeDialog.isShowing()) gradeDialog.dismiss();
        if (downloadApkDialog != null && downloadApkDialog.isShowing()) downloadApkDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the rating dialog may replace leaving the screen, but only when
        // Config.firstLaunchFlag is set, has_grade is false, and at least 72 whole hours have
        // passed since last_show_grade_time. The hour count truncates, so a gap of 71 h 59 min
        // counts as 71 and back proceeds normally. With no stored time, the default 0 makes the
        // gap very large, so the dialog shows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Config.firstLaunchFlag && !ConfigPrefs.getBoolean(this, "has_grade", false)) {
                long lastShowGradeTime = ConfigPrefs.getLong(this, "last_show_grade_time", 0L);
                long now = System.currentTimeMillis();
                int hours = (int) ((now - lastShowGradeTime) / 1000 / 60 / 60);
                if (hours < 72) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    // Stores the show time before showing, so the next prompt waits another 72
                    // hours, and returns true to consume the back press.
                    ConfigPrefs.putLong(this, "last_show_grade_time", now);
                    gradeDialog = new GradeDialog(this);
                    gradeDialog.show();
                    return true;
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the login progress dialog is still showing when the activity resumes, it is dismissed
        // 5000 ms later even if no auth event has arrived.
        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginProgressDialog.dismiss();
                }
            }, 5000);
        }
    }

    /**
     * Replays the cached raw config with the same steps as the network response: host,
     * hot_theme_string, the shows list and the banner update. If parsing yields no object, nothing
     * changes, and exceptions at either level are caught and printed.
     */
    private void loadCachedConfig() {
        try {
            configJson = JSON.parseObject(ConfigPrefs.getString(context, "call_wallpaper_json_string", ""));
            if (configJson != null) {
                String host = configJson.getString("host");
                if (!TextUtils.isEmpty(host)) Config.hostUrl = host;

                try {
                    String hot = configJson.getString("hot");
                    ConfigPrefs.putString(context, "hot_theme_string", hot);

                    String shows = configJson.getString("shows");
                    callThemes = JSON.parseArray(shows, CallThemeBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callThemes != null && callThemes.size() > 0)
                    mBanner.update(callThemes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // 开始轮播
        mBanner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        // Stopping here pairs with startAutoPlay in onStart, so paging runs only while the
        // activity is visible.
        super.onStop();
        // 结束轮播
        mBanner.stopAutoPlay();
    }

    /**
     * On first launch only, rebuilds the drawer from the cached call_show_config: it re-adds the
     * five local entries and inserts the remote menu list at index 2. For example, three remote
     * entries land at positions 2 to 4 and the remaining three local entries move to 5 to 7,
     * giving eight entries in all. A missing, empty or unparsable cache leaves the local menu as
     * initData built it.
     */
    private void loadMenuConfig() {
        if (Config.firstLaunchFlag) {
            String allConfigString = ConfigPrefs.getString(context, "call_show_config", "");
            if (!TextUtils.isEmpty(allConfigString)) {
                try {
                    PingKeConfig pingKeConfig = JSON.parseObject(allConfigString, PingKeConfig.class);
                    final List<PingKeConfig.MenuBean> menuLists = pingKeConfig.getMenu();
                    if (menuLists != null && menuLists.size() > 0) {
                        menuList.clear();
                        //拼接固有几种菜单
                        menuList.add(new PingKeConfig.MenuBean("local_当前主题"));
                        menuList.add(new PingKeConfig.MenuBean("local_城市选择"));
                        menuList.add(new PingKeConfig.MenuBean("local_炫酷铃音"));
                        menuList.add(new PingKeConfig.MenuBean("local_设置"));
                        menuList.add(new PingKeConfig.MenuBean("local_意见反馈"));
                        menuList.addAll(2, menuLists);
                        menuAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Request code that ties the write-settings screen launched in requestWriteSettingPermission
     * to its result in onActivityResult.
     */
    static final int REQUEST_CODE_WRITE_SETTINGS = 101;

    /**
     * Second step of the permission chain. From Marshmallow on, if the app cannot write system
     * settings, it opens the manage-write-settings screen for this package and waits for
     * onActivityResult. Otherwise, and on older versions, it goes straight to the overlay check.
     */
    private void requestWriteSettingPermission() {
        Logger.logDebug("permissionTest", "requestWriteSettingPermission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                Logger.logDebug("permissionTest", "requestWriteSettingPermission222");
                //启动Activity让用户授权
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
                ToastUtils.showToast(context, "请打开所需系统权限");
            } else {
                checkOverlayPermission();
            }
        } else {
            checkOverlayPermission();
        }
    }

    /**
     * Final step of the chain: checks whether the app may draw overlays, using
     * Settings.canDrawOverlays from Marshmallow on and OverlayPermissionUtils below that. If not,
     * it shows a non-cancelable dialog whose positive button opens the overlay settings. The
     * dialog is built once and shown again on later calls; when the permission is present, nothing
     * is shown.
     */
    private void checkOverlayPermission() {
        Logger.logDebug("AlertWindow", "00000");
        boolean displayable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            displayable = Settings.canDrawOverlays(MainActivity.this);
        } else {
            displayable = OverlayPermissionUtils.hasOverlayPermission(context, 24);
        }
        if (!displayable) {
            if (permissionDialog == null) {
                permissionDialog = new MaterialDialog.Builder(context)
                        .title("权限获取")
                        .content("请到系统设置中授予本应用悬浮窗权限！")
                        .positiveText("授权")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                OverlayPermissionUtils.openOverlaySettings(context);
                            }
                        })
                        .cancelable(false)
                        .build();

            }
            permissionDialog.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues the chain after the write-settings screen. If write access is granted it moves
        // on to the overlay check; if not, it calls requestWriteSettingPermission again, which
        // reopens the screen, so the overlay check is reached only after write access is granted.
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            Logger.logDebug("permissionTest", "REQUEST_CODE_WRITE_SETTINGS: resultCode=" + resultCode);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(context)) {
                    checkOverlayPermission();
                } else {
                    requestWriteSettingPermission();
                }
            }
        }
    }

    /**
     * Carousel image loader: each item is a CallThemeBean whose cover is loaded as a bitmap, and a
     * Palette pass then stores the cover's dominant color on the view for the toolbar.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public ImageView createImageView(Context context) {
            return super.createImageView(context);
        }

        @Override
        public void displayImage(Context context, Object path, final ImageView imageView) {
            try {
                // An item that is not a CallThemeBean makes the cast throw, which the outer catch
                // prints; that, like an empty cover, leaves the view without an image.
                CallThemeBean callThemeBean = (CallThemeBean) path;
                String cover = callThemeBean.getCover();
                if (TextUtils.isEmpty(cover)) return;
                // Relative covers are joined to Config.hostUrl, and startsWith http also matches
                // https. For example, the cover /img/a.jpg becomes Config.hostUrl followed by
                // /img/a.jpg.
                if (!cover.startsWith("http")) {
                    cover = Config.hostUrl + cover;
                }
                final String finalCover = cover;
                // Loaded as a bitmap with full disk caching so that Palette can read the pixels;
                // failures are only logged, together with the final URL.
                Glide.with(context).load(cover)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                Logger.logError("gggggg", "pic=" + finalCover, e);
                                return false;
                            }
                        })
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                //bitmap 就是 成功下载到的位图
                                imageView.setImageBitmap(bitmap);

                                // getDominantColor(0) falls back to 0 when no swatch is found. The
                                // color is stored under the dominantColor tag for onPageSelected,
                                // and it is applied at once only if the view's showPosition tag
                                // equals the pager's current item, so a finished load for an
                                // offscreen page does not recolor the toolbar.
                                Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette p) {
                                        if (p != null) {
                                            try {
                                                int dominantColor = p.getDominantColor(0);
                                                imageView.setTag(R.id.dominantColor, dominantColor);
                                                Object tag = imageView.getTag(R.id.showPosition);
                                                if (tag != null && (int) tag == mBanner.getViewPager().getCurrentItem()) {
                                                    mToolbar.setBackgroundColor(dominantColor);
                                                    setActionBarColor(dominantColor);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
