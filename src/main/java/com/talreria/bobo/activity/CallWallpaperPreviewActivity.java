/*
 * Previews a call wallpaper on a call-style screen whose deny and pick buttons both simply close
 * it. The image is loaded with Glide. When the preview type is weather, a weather panel is filled
 * from stored values. The ring loops while Config.ringEnabled is 1. After setup the activity
 * checks overlay permission, showing a settings dialog if it is missing, and requests phone-state
 * access. onDestroy releases the player and dismisses the dialog.
 */
package com.talreria.bobo.activity;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talreria.bobo.R;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.Logger;
import com.talreria.bobo.utils.OverlayPermissionUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Subscriber;

public class CallWallpaperPreviewActivity extends BaseActivity {

    @BindView(R.id.iv_call_wallpaper_preview)
    ImageView mIvCallWallpaperPreview;
    @BindView(R.id.iv_deny_phone)
    ImageView mIvDenyPhone;
    @BindView(R.id.iv_pick_phone)
    ImageView mIvPickPhone;
    @BindView(R.id.tv_city)
    TextView mTvCity;
    @BindView(R.id.rl_weather)
    RelativeLayout mRlWeather;
    @BindView(R.id.tv_temp)
    TextView mTvTemp;
    @BindView(R.id.tv_weather_description)
    TextView mTvWeatherDescription;
    @BindView(R.id.tv_temp_range)
    TextView mTvTempRange;
    @BindView(R.id.tv_air_quality)
    TextView mTvAirQuality;

    /**
     * Created only when ringing is enabled; null otherwise and after onDestroy.
     */
    private MediaPlayer ringPlayer;
    /**
     * Built the first time it is needed and reused for later checks within the same activity.
     */
    private MaterialDialog permissionDialog;

    private void initData() {
        setStatusBarColor(android.R.color.transparent);

        Intent intent = getIntent();

        String previewPicUrl = intent.getStringExtra("preview_pic_url");
        String previewPicPath = intent.getStringExtra("preview_pic_path");
        String previewType = intent.getStringExtra("preview_type");
        String previewRingUrl = intent.getStringExtra("preview_ring_url");
        String previewRingPath = intent.getStringExtra("preview_ring_path");

        // Any other or missing preview type leaves the weather panel at its layout visibility.
        if (TextUtils.equals(previewType, "weather")) {
            mRlWeather.setVisibility(View.VISIBLE);

            // Missing weather values fall back to empty strings, so the panel shows blank fields.
            String city = ConfigPrefs.getString(context, "weather_info_city", "");
            String temp = ConfigPrefs.getString(context, "weather_info_wendu", "");
            String aqi = ConfigPrefs.getString(context, "weather_info_aqi", "");
            String temperatureRange = ConfigPrefs.getString(context, "weather_info_tem_range", "");
            String weatherDescription = ConfigPrefs.getString(context, "weather_info_type", "");
            mTvCity.setText(city);
            mTvTemp.setText(temp);
            mTvAirQuality.setText(aqi);
            mTvTempRange.setText(temperatureRange);
            mTvWeatherDescription.setText(weatherDescription);

        }

        try {
            // A local path takes priority over the URL. For a path, both the disk and memory
            // caches are skipped so the file's current content is shown. For a URL, the
            // transformed result is cached on disk. Load failures show the default theme drawable.
            Glide.with(context).load(TextUtils.isEmpty(previewPicPath) ? previewPicUrl : previewPicPath)
                    .diskCacheStrategy(TextUtils.isEmpty(previewPicPath) ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE)
                    .skipMemoryCache(!TextUtils.isEmpty(previewPicPath))
                    .placeholder(R.drawable.ic_call_theme_default)
                    .error(R.drawable.ic_call_theme_default)
                    .crossFade()
                    .into(mIvCallWallpaperPreview);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //开启铃声时进行播放
        if (Config.ringEnabled == 1) {
            try {
                ringPlayer = new MediaPlayer();
                // As with the image, the local ring file is preferred over the URL. The ring loops
                // until onDestroy stops it.
                ringPlayer.setDataSource(TextUtils.isEmpty(previewRingPath) ? previewRingUrl : previewRingPath);
                ringPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                ringPlayer.setLooping(true);
                // Preparation is asynchronous, so playback starts from the prepared callback
                // rather than here.
                ringPlayer.prepareAsync();
                ringPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        ringPlayer.start();
                    }
                });
            } catch (Exception e) {
                // Any setup failure is printed and logged, and the preview continues without
                // sound.
                e.printStackTrace();
                Logger.logError("ringTest", "mediaPlayerException", e);
            }
        }
    }

    private void initListeners() {
        mIvDenyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvPickPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 检查系统级浮窗权限，并申请
     */
    private void checkOverlayPermission() {
        Logger.logDebug("AlertWindow", "00000");
        boolean hasPermission = true;
        // API 23 and newer ask Settings.canDrawOverlays. Older versions go through
        // OverlayPermissionUtils with the value 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = Settings.canDrawOverlays(this);
        } else {
            hasPermission = OverlayPermissionUtils.hasOverlayPermission(context, 24);
        }

        if (!hasPermission) {//没有悬浮窗权限，则弹窗告诉用户去获取

            if (null == permissionDialog) {
                // The dialog cannot be cancelled by back or by an outside touch. Its positive
                // button opens the overlay settings page.
                permissionDialog = new MaterialDialog.Builder(context)
                        .title("权限获取")
                        .content("请到系统设置中授予本应用悬浮窗权限！")
                        .positiveText("授权").negativeText("取消")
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_wallpaper_preview);

        ButterKnife.bind(this);

        initData();

        initListeners();

        checkOverlayPermission();

        // Phone-state access is requested, but the result is not acted on here.
        new RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean permissionGranted) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // The player is stopped only if it is playing, then released and cleared so its resources
        // are freed before the activity goes away.
        if (ringPlayer != null) {
            if (ringPlayer.isPlaying()) {
                ringPlayer.stop();
            }
            ringPlayer.release();
            ringPlayer = null;
        }

        // A dialog that is still showing is dismissed so its window does not outlive the activity.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        super.onDestroy();
    }
}
