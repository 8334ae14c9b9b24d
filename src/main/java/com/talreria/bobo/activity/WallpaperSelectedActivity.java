/*
 * Shows a swipeable pager of wallpapers received as a JSON intent extra, with an optional ad page
 * after the last one, and lets the user save the current wallpaper to the gallery, set it as the
 * system wallpaper, or open a lock-screen preview. Free wallpapers (vip == 0) go straight to
 * saveOrSetWallpaper. Any other vip value first goes through checkVipStatus, which calls back only
 * when the server reports a VIP; a monthly use counter in ConfigPrefs is then checked and
 * increased. saveOrSetWallpaper downloads the image with Glide at screen size, then inserts it
 * into MediaStore or hands it to WallpaperManager on a new thread. The wallpaper list, the
 * isSettingWallpaper flag, the saved-URL list and several lazily built dialogs are shared across
 * these steps, and RxBus login, auth and payment events close the loading dialog or repeat the VIP
 * check.
 */
package com.talreria.bobo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.talreria.bobo.R;
import com.talreria.bobo.adapter.WallpaperPagerAdapter;
import com.talreria.bobo.bean.PingKeConfig;
import com.talreria.bobo.bean.WXUserInfo;
import com.talreria.bobo.bean.WallpaperInfo;
import com.talreria.bobo.bean.event.LoginCompleteEvent;
import com.talreria.bobo.bean.event.PayCompleteEvent;
import com.talreria.bobo.bean.event.WXAuthoFinishEvent;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.service.DownloadApkService;
import com.talreria.bobo.utils.AdDisplayPrefs;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.DateTimeUtils;
import com.talreria.bobo.utils.Logger;
import com.talreria.bobo.utils.RxBus;
import com.talreria.bobo.utils.ToastUtils;
import com.talreria.bobo.view.LoginWXDialog;
import com.talreria.bobo.view.OpenVipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 壁纸预览页面
 */

public class WallpaperSelectedActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_save_to_phone)
    TextView tvSaveToPhone;

    @BindView(R.id.tv_save_as_wallpaper)
    TextView tvSaveAsWallpaper;

    @BindView(R.id.tv_preview_lockscreen)
    TextView tvPreviewLockScreen;

    @BindView(R.id.vp_wallpaper)
    ViewPager vpWallpaper;

    /**
     * Save bar holding the save, set and preview buttons; a tap on a wallpaper page shows or hides
     * it together with ivBack and mIvVipLogo.
     */
    @BindView(R.id.rl_save)
    RelativeLayout rlSave;

    // 壁纸VIP/免费标志
    @BindView(R.id.iv_vip_logo)
    ImageView mIvVipLogo;

    /**
     * Parsed once in initData from the "theme_wallpapers" extra; every handler checks it for null
     * and emptiness before indexing it with the pager's current item.
     */
    private ArrayList<WallpaperInfo> wallpapers;
    /**
     * Both are created on first need and then reused; openVipDialog keeps the openId, name and
     * channel it was first built with.
     */
    private Dialog loginDialog, openVipDialog;
    private Dialog downloadDialog;

    /**
     * One indeterminate, non-cancelable progress dialog, built on the first download and shown
     * again for every later one.
     */
    private MaterialDialog progressDialog;
    /**
     * URLs, taken before the ".jpg" rewrite, that were saved successfully during this activity's
     * life; a save of a URL already in this list is refused. The list is kept only in memory.
     */
    private List<String> savedWallpapers;
    /**
     * Blocks a second "set as wallpaper" while one is running. It is set just before the download
     * starts and cleared on download error, on a caught exception, or in the finally block of the
     * thread that sets the wallpaper.
     */
    private boolean isSettingWallpaper = false;

    private AlertDialog loadingDialog;
    /**
     * Used only by onResume to close the login loading dialog after a delay.
     */
    private Handler handler = new Handler();

    /**
     * Null unless initData picks an ad. When it is non-null the adapter receives it, and a click
     * at position wallpapers.size(), the page after the last wallpaper, counts as an ad click.
     */
    private PingKeConfig.WallpaperAdsBean wallpaperAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_selected);
        // Binding must run before initData and initListeners, because both use the bound views at
        // once.
        ButterKnife.bind(this);
        initData();
        initListeners();
    }

    private void initData() {
        setStatusBarColor(android.R.color.transparent);
        // Expected to be a JSON array of WallpaperInfo objects.
        String jsonStr = getIntent().getStringExtra("theme_wallpapers");
        wallpapers = (ArrayList<WallpaperInfo>) JSON.parseArray(jsonStr, WallpaperInfo.class);

        // An ad is chosen only on first launch when Config.wallpaperAdsJson is non-empty. That string is
        // parsed as a JSON array of ad beans, and one ad is picked at random from the filtered
        // list. Any parse error leaves wallpaperAd null, and no ad is handled.
        if (Config.firstLaunchFlag) {
            if (!TextUtils.isEmpty(Config.wallpaperAdsJson)) {
                try {
                    List<PingKeConfig.WallpaperAdsBean> wallpaperAds = JSON.parseArray(Config.wallpaperAdsJson, PingKeConfig.WallpaperAdsBean.class);
                    // The result may be null or empty; the check below handles both cases and
                    // leaves wallpaperAd null.
                    List<PingKeConfig.WallpaperAdsBean> filteredWallpaperAds = CallShowHelper.filterWallpaperAds(context, wallpaperAds);
                    if (filteredWallpaperAds != null && filteredWallpaperAds.size() > 0) {
                        int size = filteredWallpaperAds.size();
                        if (size > 0) {
                            // nextInt(size) returns an index from 0 to size-1; with three filtered
                            // ads, index 0, 1 or 2 is picked with equal chance.
                            wallpaperAd = filteredWallpaperAds.get(new Random().nextInt(size));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // With no wallpapers the pager gets no adapter, so no page and no ad is shown.
        if (wallpapers != null && wallpapers.size() > 0) {
            WallpaperPagerAdapter adapter = new WallpaperPagerAdapter(context, wallpapers, wallpaperAd, new WallpaperPagerAdapter.OnWallpaperClickListener() {
                @Override
                public void onWallpaperClick(int position) {
                    // With five wallpapers at positions 0–4, the ad page is position 5, and only
                    // it reaches this branch, and only when an ad was chosen.
                    if (position == wallpapers.size() && wallpaperAd != null) {
                        String id = wallpaperAd.getId();
                        String name = wallpaperAd.getName();
                        String pkgName = wallpaperAd.getPkgName();
                        String type = wallpaperAd.getType(); //  打开类型：url-网页，apk-安装
                        String adUrl = wallpaperAd.getUrl();
                        String icon = wallpaperAd.getIcon();

                        // Types other than "url" and "apk" open nothing, but the click is still
                        // logged and marked as clicked below.
                        switch (type) {
                            case "url":
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("web_loading_url", adUrl);
                                startActivity(intent);
                                break;
                            case "apk":
                                showDownloadDialog(adUrl, name, icon, pkgName);
                                break;
                        }

                        AnalyticsUtils.onEventWithLabel(context, "myWallpaperAdClick", "adId", id);
                        // Records the click under the ad id. The return keeps an ad tap from
                        // toggling the overlay below.
                        AdDisplayPrefs.setClicked(context, id, true);
                        return;
                    }

                    // A tap toggles the overlay: while it is hidden, the back button, save bar and
                    // badge are shown and the badge is refreshed for the tapped page; otherwise
                    // all three are hidden.
                    if (ivBack.getVisibility() == View.GONE) {
                        ivBack.setVisibility(View.VISIBLE);
                        rlSave.setVisibility(View.VISIBLE);
                        mIvVipLogo.setVisibility(View.VISIBLE);
                        try {
                            // A vip value of 0 shows the free badge and any other value shows the
                            // VIP badge; the try block guards the lookup by position.
                            int vip = wallpapers.get(position).getVip();
                            if (vip == 0) {
                                mIvVipLogo.setImageResource(R.drawable.ic_free_logo);
                            } else {
                                mIvVipLogo.setImageResource(R.drawable.ic_vip_logo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ivBack.setVisibility(View.GONE);
                        rlSave.setVisibility(View.GONE);
                        mIvVipLogo.setVisibility(View.GONE);
                    }
                }
            });
            // Keeps two pages on each side of the current one alive, so nearby images are not
            // reloaded during short swipes.
            vpWallpaper.setOffscreenPageLimit(2);
            vpWallpaper.setAdapter(adapter);
        }
    }

    private void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vpWallpaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only wallpaper pages update the badge; reaching the ad page hides the back
                // button, badge and save bar. Swiping back does not show them again; the next tap
                // on a wallpaper does, through the toggle in the adapter callback.
                if (wallpapers != null && wallpapers.size() > 0 && position < wallpapers.size()) {
                    try {
                        int vip = wallpapers.get(position).getVip();
                        if (vip == 0) {
                            mIvVipLogo.setImageResource(R.drawable.ic_free_logo);
                        } else {
                            mIvVipLogo.setImageResource(R.drawable.ic_vip_logo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ivBack.setVisibility(View.GONE);
                    mIvVipLogo.setVisibility(View.GONE);
                    rlSave.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvSaveToPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page's WallpaperInfo decides the path: vip 0 saves at once, and any
                // other value waits for checkVipStatus.
                int currentItem = vpWallpaper.getCurrentItem();
                if (wallpapers != null && wallpapers.size() > 0) {
                    final WallpaperInfo wallpaperInfo = wallpapers.get(currentItem);
                    int vipType = wallpaperInfo.getVip();
                    final int id = wallpaperInfo.getId();
                    if (vipType == 0) {
                        saveOrSetWallpaper(0);
                    } else {
                        // The callback fires only when the VIP query reports a VIP. Users who are
                        // not logged in get the login dialog, and users who are not VIP get the
                        // open-VIP dialog, without any callback.
                        checkVipStatus(new VipStatusListener() {
                            @Override
                            public void onVipTypeResult(int type) {
                                long currentTimeMillis = System.currentTimeMillis();
                                long lastUseWallpaperTime = ConfigPrefs.getLong(context, "sp_key_last_use_wallpaper_time", 0L);

                                // The used-times counter is reset whenever DateTimeUtils.getMonth of
                                // now differs from that of the stored last-use time, and the reset
                                // happens before the counter is read. With the default of 0L, the
                                // stored time is the epoch, so the first check compares against
                                // that.
                                if (DateTimeUtils.getMonth(currentTimeMillis) != DateTimeUtils.getMonth(lastUseWallpaperTime)) {
                                    // 跨月后清零
                                    ConfigPrefs.putInt(context, "sp_key_use_wallpaper_times", 0);
                                }

                                // Limits by VIP type: type 1 allows 20 uses a month, type 2 allows
                                // 50, type 3 has no limit, and any other type is refused. For
                                // example, with type 1 and 19 uses, the action proceeds and the
                                // count becomes 20, so the next attempt that month is refused.
                                int vipWallpaperUsedTimes = ConfigPrefs.getInt(context, "sp_key_use_wallpaper_times", 0);

                                ToastUtils.showToastQuietly(context, "type=" + type + "   useWallpaperTimes=" + vipWallpaperUsedTimes);
                                if (type == 1) {
                                    if (vipWallpaperUsedTimes >= 20) {
                                        ToastUtils.showToastOnMainThread(context, "本月使用VIP壁纸次数已达上限！");
                                        return;
                                    }
                                } else if (type == 2) {
                                    if (vipWallpaperUsedTimes >= 50) {
                                        ToastUtils.showToastOnMainThread(context, "本月使用VIP壁纸次数已达上限！");
                                        return;
                                    }
                                } else if (type == 3) {
                                    // 无次数限制
                                } else {
                                    ToastUtils.showToastOnMainThread(context, "VIP状态异常");
                                    return;
                                }
                                // The count and the timestamp are written before the download
                                // starts, and save and set share this one counter.
                                ConfigPrefs.putInt(context, "sp_key_use_wallpaper_times", vipWallpaperUsedTimes + 1);
                                ConfigPrefs.putLong(context, "sp_key_last_use_wallpaper_time", currentTimeMillis);

                                saveOrSetWallpaper(0);
                            }
                        });
                    }
                    // Logged on every tap, before the asynchronous VIP check finishes and whatever
                    // its outcome.
                    AnalyticsUtils.onEvent(context, "saveWallpaper", "" + id);
                }
            }
        });

        // Same flow as saving, but it ends in mode 1 and increases the same monthly counter.
        tvSaveAsWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = vpWallpaper.getCurrentItem();
                if (wallpapers != null && wallpapers.size() > 0) {
                    final WallpaperInfo wallpaperInfo = wallpapers.get(currentItem);
                    int vipType = wallpaperInfo.getVip();
                    final int id = wallpaperInfo.getId();
                    if (vipType == 0) {
                        saveOrSetWallpaper(1);
                    } else {
                        checkVipStatus(new VipStatusListener() {
                            @Override
                            public void onVipTypeResult(int type) {
                                long currentTimeMillis = System.currentTimeMillis();
                                long lastUseWallpaperTime = ConfigPrefs.getLong(context, "sp_key_last_use_wallpaper_time", 0L);

                                // Same month-change reset as in the save handler, applied before
                                // the counter is read.
                                if (DateTimeUtils.getMonth(currentTimeMillis) != DateTimeUtils.getMonth(lastUseWallpaperTime)) {
                                    // 跨月后清零
                                    ConfigPrefs.putInt(context, "sp_key_use_wallpaper_times", 0);
                                }

                                int vipWallpaperUsedTimes = ConfigPrefs.getInt(context, "sp_key_use_wallpaper_times", 0);

                                ToastUtils.showToastQuietly(context, "type=" + type + "   useWallpaperTimes=" + vipWallpaperUsedTimes);
                                if (type == 1) {
                                    if (vipWallpaperUsedTimes >= 20) {
                                        ToastUtils.showToastOnMainThread(context, "本月使用VIP壁纸次数已达上限！");
                                        return;
                                    }
                                } else if (type == 2) {
                                    if (vipWallpaperUsedTimes >= 50) {
                                        ToastUtils.showToastOnMainThread(context, "本月使用VIP壁纸次数已达上限！");
                                        return;
                                    }
                                } else if (type == 3) {
                                    // 无次数限制
                                } else {
                                    ToastUtils.showToastOnMainThread(context, "VIP状态异常");
                                    return;
                                }
                                ConfigPrefs.putInt(context, "sp_key_use_wallpaper_times", vipWallpaperUsedTimes + 1);
                                ConfigPrefs.putLong(context, "sp_key_last_use_wallpaper_time", currentTimeMillis);
                                // The busy check for mode 1 runs inside saveOrSetWallpaper, after
                                // the counter above has already been increased.
                                saveOrSetWallpaper(1);
                            }
                        });
                    }
                    AnalyticsUtils.onEvent(context, "setWallpaper", "" + id);
                }
            }
        });

        tvPreviewLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview needs no VIP check and works for any wallpaper page.
                saveOrSetWallpaper(2);
            }
        });

        tvPreviewLockScreen.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Shows the current wallpaper's id in a toast. Returning false leaves the event
                // unconsumed, so Android still delivers the click when the press ends and the
                // preview opens too.
                int currentItem = vpWallpaper.getCurrentItem();
                if (wallpapers != null && wallpapers.size() > 0) {
                    final WallpaperInfo wallpaperInfo = wallpapers.get(currentItem);
                    int id = wallpaperInfo.getId();
                    ToastUtils.showToast(context, "" + id);
                }
                return false;
            }
        });

        // Login and auth events only close the loading dialog opened from the login dialog; the
        // save or set that started the login is not resumed.
        RxBus.getInstance().toObservable(LoginCompleteEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginCompleteEvent>() {
                    @Override
                    public void call(LoginCompleteEvent event) {
                        Logger.logDebug("wxrequest", "LoginCompleteEvent");
                        dismissLoadingDialog();
                    }
                });

        RxBus.getInstance().toObservable(WXAuthoFinishEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WXAuthoFinishEvent>() {
                    @Override
                    public void call(WXAuthoFinishEvent event) {
                        Logger.logDebug("wxrequest", "WXAuthoFinishEvent");
                        dismissLoadingDialog();
                    }
                });

        // After a payment the VIP status is queried again. The toast appears only when that query
        // reports a VIP, and the pending save or set is not repeated.
        RxBus.getInstance().toObservable(PayCompleteEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PayCompleteEvent>() {
                    @Override
                    public void call(PayCompleteEvent event) {
                        checkVipStatus(new VipStatusListener() {
                            @Override
                            public void onVipTypeResult(int vipType) {
                                Toast.makeText(context, "您已开通VIP服务！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    /**
     * @param mode 0-保存；1-设置为壁纸；2-预览
     */
    private void saveOrSetWallpaper(final int mode) {
        // The outer try covers the synchronous part; if anything in it throws, the busy flag is
        // cleared and the progress dialog is closed.
        try {
            int currentItem = vpWallpaper.getCurrentItem();
            if (wallpapers != null && wallpapers.size() > 0) {
                WallpaperInfo wallpaperInfo = wallpapers.get(currentItem);
                final int id = wallpaperInfo.getId();
                String picUrl = wallpaperInfo.getPic();

                if (TextUtils.isEmpty(picUrl)) {
                    ToastUtils.showToastOnMainThread(context, "壁纸资源链接出错！");
                    return;
                }

                // Relative paths get the server base prepended; for example "wp/12.png" becomes
                // Config.baseUrl + "wp/12.png".
                if (!picUrl.startsWith("http")) {
                    picUrl = Config.baseUrl + picUrl;
                }

                // 预览
                if (mode == 2) {
                    // The extra carries the URL string, not a bitmap, under the key
                    // "lock_wallpaper_bitmap". Returning here skips the busy flag and the progress
                    // dialog.
                    Intent intent = new Intent(context, PreviewWallpaperActivity.class);
                    intent.putExtra("lock_wallpaper_bitmap", picUrl);
                    startActivity(intent);
                    return;
                }

                // 设为壁纸
                if (mode == 1 && isSettingWallpaper) {
                    // Only mode 1 is blocked while a set is in progress; saves may overlap with it
                    // and with each other.
                    ToastUtils.showToast(context, "正在设置壁纸...");
                    return;
                }

                // 保存
                if (mode == 0 && savedWallpapers != null && savedWallpapers.contains(picUrl)) {
                    // The duplicate check compares the URL before the ".jpg" rewrite, the same
                    // value added to savedWallpapers after a successful save.
                    ToastUtils.showToast(context, "已保存该图片！");
                    return;
                }

                // Kept apart from the rewritten download URL so the duplicate list stores the form
                // checked above.
                final String savedUrl = picUrl;

                String tempUrl = picUrl;
                int index = picUrl.lastIndexOf(".");
                if (index >= 0) {
                    try {
                        // ps:截取前部分字符串，重新拼接后缀名“.jpg”
                        tempUrl = picUrl.substring(0, index) + ".jpg";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                final String finalPicUrl = tempUrl;


                // The flag is set only after every early return, so none of them can leave it set.
                if (mode == 1)
                    isSettingWallpaper = true;

                // Built on first use and reused afterwards.
                if (progressDialog == null) {
                    progressDialog = new MaterialDialog.Builder(this)
                            .content("高清图下载中...")
                            .progress(true, 0)
                            .cancelable(false)
                            .build();
                }

                progressDialog.show();

                // Downloads as a bitmap in ARGB_8888. DiskCacheStrategy.SOURCE caches the original
                // downloaded data, and centerCrop fills the target size given below.
                Glide.with(context)
                        .load(finalPicUrl)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888) // 使用ARGB_8888-需要4个字节，还是RGB_565-只需要2个字节，
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // On a load failure the dialog is closed, the busy flag is cleared
                                // and a failure toast is shown. Returning false lets Glide go on
                                // with its own failure handling for the target.
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                isSettingWallpaper = false;
                                ToastUtils.showToastOnMainThread(context, "下载壁纸失败！");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false passes the bitmap on to the target's
                                // onResourceReady.
                                return false;
                            }
                        })
                        .into(new SimpleTarget<Bitmap>(Config.screenWidth, Config.screenHeight) {
                            // Receives the bitmap scaled and cropped to Config.screenWidth ×
                            // Config.screenHeight, for example 1080×1920 on a screen of that size.
                            @Override
                            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();

                                if (bitmap == null) return;

                                try {
                                    if (mode == 0) {
                                        // Saving first asks for external-storage write permission;
                                        // once it is granted, the bitmap is inserted into the
                                        // MediaStore images table.
                                        new RxPermissions(WallpaperSelectedActivity.this)
                                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .flatMap(new Func1<Boolean, rx.Observable<String>>() {
                                                    @Override
                                                    public rx.Observable<String> call(Boolean aBoolean) {
                                                        if (aBoolean) {
                                                            return rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
                                                                @Override
                                                                public void call(Subscriber<? super String> subscriber) {
                                                                    // Starts as an empty string, so that when
                                                                    // insertImage throws, onNext receives "" and treats
                                                                    // it as a failed save.
                                                                    String insertedImageUri = "";
                                                                    try {
                                                                        insertedImageUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    subscriber.onNext(insertedImageUri);
                                                                }
                                                            });
                                                        }
                                                        return null;
                                                    }
                                                })
                                                .subscribeOn(Schedulers.io())
                                                .subscribe(new Subscriber<String>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {

                                                    }

                                                    @Override
                                                    public void onNext(String insertedImageUri) {
                                                        // The file path is looked up only when the insert
                                                        // returned a URI; getImagePath returns null when the
                                                        // lookup fails.
                                                        String imagePath = TextUtils.isEmpty(insertedImageUri) ? null : getImagePath(context, Uri.parse(insertedImageUri));
                                                        if (!TextUtils.isEmpty(insertedImageUri)) {
                                                            ToastUtils.showToast(context, "保存图片成功！");
                                                            AnalyticsUtils.onEvent(context, "saveWallpaperSucceed", "" + id);

                                                            // Adding the URL makes a later save of the same
                                                            // wallpaper show "already saved" instead of
                                                            // inserting it again.
                                                            if (savedWallpapers == null) savedWallpapers = new ArrayList<>();

                                                            savedWallpapers.add(savedUrl);

                                                            try {
                                                                // The saved file is passed to the media scanner as
                                                                // JPEG, so other apps' media listings pick it up.
                                                                String[] paths = new String[]{imagePath};
                                                                String[] mimeTypes = new String[]{"image/jpeg"};

                                                                MediaScannerConnection.scanFile(context.getApplicationContext(), paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
                                                                    @Override
                                                                    public void onScanCompleted(String path, Uri uri) {
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            ToastUtils.showToast(context, "保存图片失败！");
                                                        }
                                                    }
                                                });
                                    }

                                    if (mode == 1) {
                                        // WallpaperManager.setBitmap blocks while it writes the
                                        // image, so it runs on its own thread. The finally block
                                        // clears the busy flag whether the call succeeds or fails.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    WallpaperManager.getInstance(context).setBitmap(bitmap);
                                                    ToastUtils.showToast(context, "设置壁纸成功！");
                                                    AnalyticsUtils.onEvent(context, "setWallpaperSucceed", "" + id);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    ToastUtils.showToast(context, "操作失败！");
                                                } finally {
                                                    isSettingWallpaper = false;
                                                }
                                            }
                                        }).start();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isSettingWallpaper = false;
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception in the synchronous part clears the busy flag and closes the progress
            // dialog, so a later set is not blocked.
            e.printStackTrace();

            isSettingWallpaper = false;
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Resolves a MediaStore content URI to a file path by reading the DATA column of the query
     * result. It returns null for a null URI, a failed query or an unexpected row count, and the
     * finally block always closes the cursor.
     */
    private String getImagePath(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    // The path is taken only when exactly one row is returned; zero rows or
                    // several rows leave the path null.
                    int count = cursor.getCount();
                    if (count == 1) {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            path = cursor.getString(columnIndex);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return path;
    }

    /**
     * Receives the vipType from checkVipStatus; it is called only when the VIP query reports a
     * VIP.
     */
    interface VipStatusListener {
        void onVipTypeResult(int type);
    }

    /**
     * 查询微信授权及VIP状态
     */
    private void checkVipStatus(final VipStatusListener listener) {
        // Two steps: CallShowHelper.checkWxAuth either reports an auth failure, which shows the
        // login dialog, or delivers the user info, which starts the VIP query. The listener is
        // reached only at the end of the second step.
        CallShowHelper.checkWxAuth(new CallShowHelper.WxAuthFailCallback() {
            @Override
            public void onAuthFailed() {
                // 弹出登录窗口
                showLoginDialog();
            }
        }, new CallShowHelper.WxUserInfoCallback() {
            @Override
            public void onUserInfo(WXUserInfo wxUserInfo) {
                if (wxUserInfo != null) {
                    final String openid = wxUserInfo.getOpenid();
                    final String nickName = wxUserInfo.getNickname();
                    // The nickname is stored only when it is non-empty, so an earlier value is
                    // kept otherwise.
                    if (!TextUtils.isEmpty(nickName))
                        ConfigPrefs.putString(context, "wx_nickname", nickName);

                    CallShowHelper.checkVip(new CallShowHelper.VipCheckCallback() {
                        @Override
                        public void onVipResult(String result) {
                            // If the result cannot be parsed, jsonObject stays null and nothing
                            // happens: no dialog and no callback.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = JSON.parseObject(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jsonObject != null) {
                                Config.adsEnabled = false;
                                int retcode = jsonObject.getIntValue("retcode");
                                // A retcode of 0 means not VIP and opens the VIP purchase dialog
                                // with channel "1". Any other retcode is treated as VIP: the type
                                // and end time are stored and the listener is called.
                                if (retcode == 0) {
                                    Config.adsEnabled = false;
                                    ToastUtils.showToastQuietly(context, "非VIP用户");
                                    showOpenVipDialog(WallpaperSelectedActivity.this, openid, nickName, "1");
                                } else {
                                    Config.adsEnabled = true;
                                    ToastUtils.showToastQuietly(context, "VIP用户");

                                    // fastjson's getIntValue returns 0 for a missing key, and the
                                    // handlers treat 0 as an abnormal VIP state and refuse the
                                    // action.
                                    int vipType = jsonObject.getIntValue("vipType");

                                    long vipEndTime = jsonObject.getLongValue("vipEndTime");
                                    ConfigPrefs.putInt(context, "sp_key_vip_type", vipType);
                                    ConfigPrefs.putLong(context, "vip_end_time", vipEndTime);

                                    if (listener != null)
                                        listener.onVipTypeResult(vipType);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing when the activity is destroyed are closed here, so their windows
        // are not left attached to a finished activity.
        if (loginDialog != null && loginDialog.isShowing())
            loginDialog.dismiss();

        if (openVipDialog != null && openVipDialog.isShowing())
            openVipDialog.dismiss();

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (downloadDialog != null && downloadDialog.isShowing())
            downloadDialog.dismiss();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the login loading dialog is still open when the user returns to the screen, it is
        // closed after 5000 ms; the login and auth events may close it sooner.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 5000L);
        }
    }

    /**
     * 显示登录窗口；形式：窗口+网络进度窗
     */
    private void showLoginDialog() {
        // Built once. Its button closes this dialog, shows the loading dialog and starts the login
        // through CallShowHelper.loginWx.
        if (loginDialog == null) {
            loginDialog = new LoginWXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();

                    showLoadingDialog();

                    // 登录
                    CallShowHelper.loginWx(context);
                }
            });
        }
        loginDialog.show();
        // The VIP-only toast is shown each time the login dialog is shown.
        ToastUtils.showToastOnMainThread(context, "当前壁纸仅对VIP用户开放，请先登录！");
    }

    /**
     * 微信登录-网络进度窗
     */
    private void showLoadingDialog() {
        // Built once from the dialog_login_progress layout. A touch outside does not close it; the
        // RxBus events, onResume or onDestroy do.
        if (loadingDialog == null) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyDialog);
            dialog.setView(R.layout.dialog_login_progress);
            loadingDialog = dialog.create();
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * 取消微信登录-网络进度窗
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showOpenVipDialog(Activity activity, String openId, String userName, String channelId) {
        // Created only once, so later calls reuse the openId, userName and channelId of the first
        // call.
        if (openVipDialog == null) {
            openVipDialog = new OpenVipDialog(activity, openId, userName, channelId);
        }
        openVipDialog.show();
    }

    private void showDownloadDialog(final String downloadUrl, final String appName, final String appIcon, final String pkgName) {
        // The Dialog object is reused, but its content view is inflated again on every call, so
        // the buttons hold the current ad's URL, name, icon and package.
        if (downloadDialog == null) {
            downloadDialog = new Dialog(this, R.style.MyDialog);
            downloadDialog.setCanceledOnTouchOutside(false);
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_download_apk, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);

        tvTitle.setText("确定打开\"" + appName + "\" ?");

        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DownloadApkService receives the ad's URL, name, icon and package as the extras
                // "URL", "NAME", "ICON" and "PKG".
                Intent intent = new Intent(context, DownloadApkService.class);
                intent.putExtra("URL", downloadUrl);
                intent.putExtra("NAME", appName);
                intent.putExtra("ICON", appIcon);
                intent.putExtra("PKG", pkgName);
                startService(intent);
                downloadDialog.dismiss();
            }
        });
        downloadDialog.setContentView(dialogView);
        downloadDialog.show();
    }
}
