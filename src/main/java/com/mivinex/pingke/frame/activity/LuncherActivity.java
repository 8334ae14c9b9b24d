/*
 * Runs the launch screen: it shows an optional ad image from HomeLoader, then checks storage and
 * network before choosing an offline dialog, an immediate launch or a background network check.
 * onLaunchReady queues the ad, preference, theme and background tasks on TaskExecutor, deletes
 * expired owned themes, and posts message 1 to jumpHandler after HomeLoader's launch delay.
 * gotoMainTab and gotoAdActivity both rebuild the intent from any notification extra, open the
 * next screen and finish. adManager and jumpHandler must exist before any later step reads them.
 */
package com.mivinex.pingke.frame.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.message.info.AppConnect;
import com.talreria.bobo.PingKeApp;
import com.talreria.bobo.R;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.model.vo.Advertise;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.model.vo.UserInfo;
import com.mivinex.pingke.module.guide.LuncherAdActivity;
import com.mivinex.pingke.module.home.HomeLoader;
import com.mivinex.pingke.module.home.MainTabActivity;
import com.mivinex.pingke.module.theme.OwnedThemeStore;
import com.mivinex.pingke.module.theme.ThemeDetailActivity;
import com.mivinex.pingke.module.vip.VipManager;
import com.mivinex.plugin.call.CallPluginHelper;
import com.mivinex.plugin.statistics.StatisticsAgent;
import com.mivinex.plugin.statistics.common.StatisticsUtils;
import com.umeng.analytics.AnalyticsConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LuncherActivity extends BaseActivity {
    static final String TAG = LuncherActivity.class.getName();

    /** 广告列表 */
    List<Advertise> adList = null;

    /** 是否首次启动 */
    private boolean firstRun = true;

    UserInfo userInfo = null;
    private Bitmap adBitmap;

    /**
     * Created in showLaunchAd, which initLaunch calls first, so later calls to update or
     * getLaunchDelay find it set.
     */
    private HomeLoader adManager;

    /** 控制页面跳转的Handler */
    JumpHandler jumpHandler = null;

    Runnable networkCheckTask = new NetworkCheckTask(this);
    Runnable themeCheckTask = new ThemeCheckTask(this);
    Runnable adCheckTask = new AdCheckTask (this);
    private Runnable launchCheckTask = new LaunchCheckTask(this);
    private Runnable prefsCheckTask = new PrefsCheckTask(this);

    /**
     * Acts only for a theme with a positive expiredTime, formatted as year, month and day plus a
     * fixed suffix; tapping the notice opens ThemeDetailActivity for the theme's serverId.
     */
    final void showExpiredThemeNotification(StyleDetail theme) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(theme.expiredTime > 0){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日到期");
            String expireTime = sdf.format(new Date(theme.expiredTime));
            
            String content = getString(R.string.your_limited_theme)+theme.title + getString(R.string.have) + expireTime+getString(R.string.click_continue_use);
            
            Notification expireNotification = new Notification(R.drawable.ioc_notify, content, System.currentTimeMillis());
            Intent intent = new Intent(LuncherActivity.this,ThemeDetailActivity.class);
            intent.putExtra("styleDetailId", theme.serverId);
            PendingIntent pi = PendingIntent.getActivity(LuncherActivity.this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            expireNotification.contentIntent = pi;
            expireNotification.flags = Notification.FLAG_AUTO_CANCEL;
            // This custom RemoteViews replaces the default layout with the same icon and text, and
            // FLAG_AUTO_CANCEL removes the notice once it is tapped.
            RemoteViews views = new RemoteViews(LuncherActivity.this.getPackageName(),  R.layout.remoteview);
            views.setImageViewResource(R.id.image, R.drawable.ioc_notify);
            views.setTextViewText(R.id.text, content);
            expireNotification.contentView = views;
            
            // The id comes from serverId.hashCode, so a second notice for the same theme replaces
            // the first instead of adding another.
            nm.notify(theme.serverId.hashCode(), expireNotification);
        }
    }
    /**
     * 跳转广告界面
     */
    final void gotoAdActivity(String adUrl, String title) {
        // Built before the isFinishing check, so the notification click event is logged even when
        // navigation is skipped; url and title are added on top of any notification extra.
        Intent intent = buildLaunchIntent();
        // Once this method or gotoMainTab has called finish, isFinishing is true and any later
        // call does nothing.
        if (!isFinishing()) {
            intent.putExtra("url", adUrl);
            intent.putExtra("title", title);
            openActivity(LuncherAdActivity.class, intent);
            finish();
        }
    }

    /**
     * 网络不可用提示框
     */

    final void showNetworkDialog(String title, String message,
            String btnNotNet, String btnSet, DialogInterface.OnClickListener nNet,
            DialogInterface.OnClickListener nSetNet) {
        // Labels and listeners pair by position: btnNotNet goes with nNet on the negative button
        // and btnSet with nSetNet on the positive one, and the dialog cannot be cancelled, so one
        // button must be pressed.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeButton(btnNotNet, nNet);
        dialog.setPositiveButton(btnSet, nSetNet);
        dialog.show();
    }

    /**
     * 跳转主界面
     */
    final void gotoMainTab() {
        AppLog.log(TAG, "LauncherActivity->gotoTarget.");
        Intent intent = buildLaunchIntent();
        if (!isFinishing()) {
            openActivity(MainTabActivity.class, intent);
            finish();
        }
    }

    /**
     * 构造跳转Intent，如果是从通知栏启动则带上通知参数。
     */
    private Intent buildLaunchIntent() {
        // Starts from an empty intent and copies only the notification extra, after logging a
        // notify_click_detail event keyed by its aId; with no such extra the result carries
        // nothing, and each call logs again.
        Intent intent = new Intent();
        // 接收从通知栏出来的消息
        Intent intentTmp = getIntent();
        if (intentTmp != null) {
            if (intentTmp.hasExtra("notification")) {
                com.mivinex.pingke.model.vo.Notification notification = (com.mivinex.pingke.model.vo.Notification) intentTmp
                        .getSerializableExtra("notification");
                if (notification != null) {
                    StatisticsAgent.onEvent(this, "notify_click_detail",
                            String.valueOf(notification.aId), null);
                    intent.putExtra("notification",
                            notification);
                }
            }
        }
        return intent;
    }

    /**
     * 初始化Launch入口
     */
    private void initLaunch() {
        // Must run first: it creates adManager, which the network branches below and onLaunchReady
        // read for update and the launch delay.
        showLaunchAd();
        // 1.SD卡检测
        if (!isSdCardMounted()) {
            // Without mounted storage none of the later steps run; jumpHandler stays null and no
            // jump is posted.
            showSdCardDialog();
        } else {
            // 2.启用手机状态广播监听
            enablePhoneStateReceiver();

            // 3.初始化通话插件
            CallPluginHelper.getInstance(this)
                    .init(AppUtils.getCallPluginKey(getApplicationContext()),
                            AppUtils.getCallPluginValue(getApplicationContext()));

            // 4.初始化跳转Handler
            jumpHandler = new JumpHandler(this);

            // 5.首次启动判断
            firstRun = AppUtils.isFirstLaunch(this);

            // 6.网络检测
            if (BitmapLoader.isNetworkAvailable(getApplicationContext())) {
                // A positive stored sync time goes straight to onLaunchReady; zero or less,
                // including the zero checkVersionChange writes after a version or channel change,
                // runs networkCheckTask first.
                if (AppUtils.getSyncTime(this) > 0) {
                    onLaunchReady();
                } else {
                    postNetworkCheck();
                }
                adManager.update();
                postLaunchCheck();
                BitmapLoader.onLaunch(this);
            } else {
                // Offline on a first run, a blocking dialog offers set-network and exit; on later
                // runs message 1 is posted after the usual delay without the tasks onLaunchReady
                // would queue.
                if (firstRun) {
                    showNetworkDialog(getString(R.string.network_anomaly),
                            getString(R.string.not_network), getString(R.string.set_network),
                            getString(R.string.exit),
                            new SetNetworkListener(this), new ExitListener(this));
                } else {
                    jumpHandler.sendEmptyMessageDelayed(1,
                            adManager.getLaunchDelay());
                }
            }
        }
    }

    private void showLaunchAd() {
        ImageView launchImg = (ImageView)findViewById(R.id.launch_img);
        adManager = new HomeLoader(getApplicationContext());
        adBitmap = adManager.getLaunchBitmap();
        if (adBitmap != null) {
            launchImg.setImageBitmap(adBitmap);
            ImageView copy = (ImageView)findViewById(R.id.copyright);
            copy.setVisibility(View.GONE);
            final String adUrl = adManager.getAdUrl();
            final String adTitle = adManager.getAdTitle();
            final String adText = adManager.getAdText();

            if(!TextUtils.isEmpty(adUrl)) {
                launchImg
                        .setOnClickListener(new AdClickListener (LuncherActivity.this, adUrl, adTitle));
            }
            boolean needTitle = !TextUtils.isEmpty(adTitle);
            boolean needText = !TextUtils.isEmpty(adText);
            if(needTitle || needText) {
                LinearLayout txtLayout = (LinearLayout)findViewById(R.id.txt_lly);
                txtLayout.setVisibility(View.VISIBLE);
                if(needTitle) {
                    TextView titleTv = (TextView)txtLayout.findViewById(R.id.ad_title);
                    titleTv.setText(adTitle);
                }
                if(needText) {
                    TextView adInfoTv = (TextView)txtLayout.findViewById(R.id.ad_info);
                    adInfoTv.setText(adText);
                }
            }
        }
    }

    /**
     * 启用监听通话状态的广播接收者
     */
    private void enablePhoneStateReceiver() {
        // Turns on the call-state receiver declared by class name; DONT_KILL_APP keeps the process
        // running during the change, and any exception is printed and ignored so launch continues.
        try {
            getPackageManager()
                    .setComponentEnabledSetting(
                            new ComponentName(getPackageName(),
                                    "com.mivinex.plugin.call.receiver.PhoneStateReceiver"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 执行网络环境检测
     */
    final void postNetworkCheck() {
        TaskExecutor.getInstance().execute(networkCheckTask);
    }

    /**
     * 执行启动检测
     */
    private void postLaunchCheck() {
        TaskExecutor.getInstance().execute(launchCheckTask);
    }

    /**
     * 启动的准备工作
     */
    final void onLaunchReady() {
        // 首次启动则启动广告检测任务
        if (firstRun) {
            // The ad check runs only on the first launch; the other tasks are queued every time.
            postAdCheck();
        }
        // 启动偏好检测
        postPrefsCheck();

        // 下架主题检测
        postThemeCheck();

        postNewTask();

        // Runs on the calling thread before message 1 is posted, so expired themes are removed
        // before that message can be handled.
        checkExpiredThemes();
        
        jumpHandler.sendEmptyMessageDelayed(1, adManager.getLaunchDelay());
    }

    /**
     * 检查并删除已过期的主题
     */
    private void checkExpiredThemes() {
        // Skips empty ids, and the null check in the loop condition makes a null list a no-op.
        List<String> themeIds = OwnedThemeStore.getInstance().getThemeIds();
        for(int i=0; themeIds!=null && i<themeIds.size(); i++){
            String id = themeIds.get(i);
            if(!TextUtils.isEmpty(id)){
                ThemeDao dao = new ThemeDao(this);
                StyleDetail themeInfo = dao.findByServerId(id);
                // 检测是否过期并删除数据库中数据
                if(themeInfo != null && 0 < themeInfo.expiredTime && themeInfo.expiredTime < System.currentTimeMillis()){
                    // The notice shows 30 seconds later on this thread's looper; the task holds
                    // the already loaded StyleDetail, which stays in memory after deleteById
                    // removes the row.
                    new Handler().postDelayed(new ExpiredThemeNotifyTask (this, themeInfo), 30*1000);
                    
                    dao.deleteById(id);
                    
                    // 当前主题已过期则清空
                    if(AppUtils.getCurrentThemeId(this).equals(id)){
                        AppUtils.saveCurrentStyle(this, "");
                    }
                    
                    // For a theme in use, the call theme is switched off and the call plugin reset
                    // before OwnedThemeStore reloads its state.
                    if(OwnedThemeStore.getInstance().isUsingTheme(id)){
                        if(AppUtils.isCallThemeOn(this)){
                            AppUtils.setCallThemeOn(this, false);
                            CallPluginHelper.getInstance(this).reset();
                        }
                        OwnedThemeStore.getInstance().refresh(this);
                    }
                    
                    AppLog.log(TAG,getString(R.string.daimawei) + id + getString(R.string.time_exceed));
                }else{
                    AppLog.log(TAG,getString(R.string.now_theme_use) + id);
                }
            }
        }
        // VIP expiry is checked after the loop even when no themes are owned.
        new VipManager(this).checkVipExpiry();
    }

    /**
     * 新版本更新或者渠道改变时，重置记录并保存新的版本号和渠道
     */
    final void checkVersionChange() {
        // Resets the sync time to 0 when the installed version code is higher than the stored one
        // or the channel differs, then stores both; stored 12 and current 13 resets, while a lower
        // code with the same channel changes nothing.
        int versionStore = AppUtils.getStoredVersionCode(PingKeApp
                .getAppContext());
        String channelStore = AppUtils.getStoredChannel(PingKeApp
                .getAppContext());

        int version = StatisticsUtils.getVersionCode(PingKeApp
                .getAppContext());
        String channel = BitmapLoader.getChannel(PingKeApp
                .getAppContext());
        if (version > versionStore
                || !channel.equals(channelStore)) {
            AppUtils.setSyncTime(PingKeApp.getAppContext(), 0);
            AppUtils.setStoredVersionCode(PingKeApp.getAppContext(), version);
            AppUtils.setStoredChannel(PingKeApp.getAppContext(), channel);
        }
    }

    /**
     * 启动偏好检测
     */
    private void postPrefsCheck() {
        TaskExecutor.getInstance().execute(prefsCheckTask);
    }

    /**
     * 启动主题检测
     */
    private void postThemeCheck() {
        TaskExecutor.getInstance().execute(themeCheckTask);
    }

    /**
     * 启动广告检测
     */
    private void postAdCheck() {
        TaskExecutor.getInstance().execute(adCheckTask);
    }

    /**
     * 启动后台任务
     */
    private void postNewTask() {
        TaskExecutor.getInstance().execute(new LaunchBackgroundTask(this));
    }

    /**
     * 是否挂载SD卡
     * @return true已挂载，否则返回false
     */
    private boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED passes; a read-only mount counts as unavailable and brings up the
        // storage dialog.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * SD卡不可使用提示框
     */
    private void showSdCardDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.exception_remind));
        dialog.setMessage(getString(R.string.no_sdcard_tip));
        dialog.setNegativeButton(getString(R.string.certain), new SdCardDialogListener (this));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Repeats the online branch of initLaunch without adManager.update and
            // BitmapLoader.onLaunch; if the network is still down the activity finishes.
            case 1004:
                if (BitmapLoader.isNetworkAvailable(getApplicationContext())) {
                    if (AppUtils.getSyncTime(this) > 0) {
                        onLaunchReady();
                    } else {
                        postNetworkCheck();
                    }
                    postLaunchCheck();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initLaunch, since showLaunchAd looks up its views.
        setContentView(R.layout.activity_luncher);
        initLaunch();
        AnalyticsConfig.setChannel(BitmapLoader.getChannel(this));
        AppConnect.getInstance(getString(R.string.wanpu_id), getString(R.string.wanpu_pid), this);
    }

    @Override
    protected void onDestroy() {
        // Recycles the launch bitmap at most once and drops the reference, and clears jumpHandler
        // before the superclass teardown.
        if (adBitmap != null && !adBitmap.isRecycled()) {
            adBitmap.recycle();
            adBitmap = null;
        }
        jumpHandler = null;
        StatisticsAgent.release(this);
        super.onDestroy();
        AppLog.log(TAG, "Launcher->onDestroy.");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent first so buildLaunchIntent reads the new notification extra,
        // then jumps straight to the main tab, skipping all launch checks.
        setIntent(intent);
        gotoMainTab();
    }

    @Override
    protected void onStop() {
        super.onStop();
        HttpRequestManager.cancelRequests(this);
    }
}
