/*
 * Shows the user's current call theme: a preview of the stored theme picture, a weather panel when
 * the stored wallpaper type is weather, and a horizontal row of up to three hot themes read from
 * preferences. onCreate binds views, then initContent records the theme version, refreshes the
 * notification and loads both sections. initListeners wires navigation to the theme list and to
 * CustomThemeActivity, the latter gated on a stored value, and subscribes to
 * OptionalThemeSelectedEvent so the preview is rebuilt whenever another screen, such as
 * CustomThemeActivity after saving, posts it.
 */
package com.talreria.bobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talreria.bobo.R;
import com.talreria.bobo.adapter.HotAdapter;
import com.talreria.bobo.bean.HotBean;
import com.talreria.bobo.bean.event.OptionalThemeSelectedEvent;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.Logger;
import com.talreria.bobo.utils.NotificationHelper;
import com.talreria.bobo.utils.RxBus;
import com.talreria.bobo.utils.ToastUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class CurrentThemeActivity extends BaseActivity {


    @BindView(R.id.iv_back) ImageView mIvBack;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.iv_theme) ImageView mIvTheme;
    @BindView(R.id.rl_call_theme_custom) RelativeLayout mRlCallThemeCustom;
    @BindView(R.id.rl_call_theme_change) RelativeLayout mRlCallThemeChange;
    @BindView(R.id.rl_call_theme_preview) RelativeLayout mRlCallThemePreview;

    /**
     * Weather panel views, filled from the weather_info preferences only when the wallpaper type
     * is weather.
     */
    @BindView(R.id.rl_weather) AutoRelativeLayout mRlWeather;
    @BindView(R.id.tv_city) TextView mTvCity;
    @BindView(R.id.tv_temp) TextView mTvTemp;
    @BindView(R.id.tv_air_quality) TextView mTvAirQuality;
    @BindView(R.id.tv_temp_range) TextView mTvTempRange;
    @BindView(R.id.tv_weather_description) TextView mTvWeatherDescription;

    @BindView(R.id.rv_hot) RecyclerView mRvHot;


    /**
     * Created only when hot_theme_string yields at least one entry; otherwise mRvHot is left
     * without an adapter.
     */
    private HotAdapter hotAdapter;

    /**
     * Runs once from onCreate; the preference write and notification refresh happen on every open,
     * before the two loaders read from preferences.
     */
    private void initContent() {
        ConfigPrefs.putInt(context, "call_theme_version", Config.callThemeNewVersion);
        NotificationHelper.getInstance().refreshNotification(context);

        //检测是否从通知栏点击过来的
        boolean isFromNotification = getIntent().getBooleanExtra("from_notification", false);
        if (isFromNotification) {
            AnalyticsUtils.onEventWithLabel(context, "notificationClick",
                    "clickType", "myTheme");
        }

        loadWallpaperPreview();
        loadHotThemes();
    }

    /**
     * Reads ringtone path, picture path and wallpaper type once into final locals, so the preview
     * click opens with the values from this load; it runs again on each OptionalThemeSelectedEvent
     * to pick up new values. With an empty picture path nothing is loaded, no preview listener is
     * set and the weather panel keeps its previous visibility.
     */
    private void loadWallpaperPreview() {

        final String ringtonePath = ConfigPrefs.getString(context, "ringtone_path", "");
        final String picPath = CallShowHelper.getThemePicPath();
        final String wallpaperType = ConfigPrefs.getString(context, "call_wallpaper_type", "");
        if (!TextUtils.isEmpty(picPath)) {
            // Both caches are off so every call rereads the file at picPath instead of showing an
            // image cached from an earlier load of the same path.
            Glide.with(context).load(picPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .placeholder(R.drawable.ic_call_theme_default).error(R.drawable.ic_call_theme_default).crossFade()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The preview click is wired only after an image has loaded; returning
                            // false lets Glide still put the image into mIvTheme.
                            mRlCallThemePreview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, CallWallpaperPreviewActivity.class);
                                    intent.putExtra("preview_pic_path", picPath);
                                    intent.putExtra("preview_type", wallpaperType);
                                    intent.putExtra("preview_ring_path", ringtonePath);
                                    context.startActivity(intent);
                                }
                            });
                            return false;
                        }

                        // Returning false leaves failure handling to Glide, which shows the error
                        // drawable; no preview click listener is attached in this case.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            Logger.logError("dddddd", "exception3", e);
                            return false;
                        }
                    }).into(mIvTheme);

            //判断如果是天气壁纸，那么展示天气
            if (TextUtils.equals(wallpaperType, "weather")) {
                mRlWeather.setVisibility(View.VISIBLE);
                // All five values default to empty strings, so a missing value leaves its text
                // view blank.
                final String city = ConfigPrefs.getString(context, "weather_info_city", "");
                final String temp = ConfigPrefs.getString(context, "weather_info_wendu", "");
                final String airQuality = ConfigPrefs.getString(context, "weather_info_aqi", "");
                final String tempRange = ConfigPrefs.getString(context, "weather_info_tem_range", "");
                final String weatherType = ConfigPrefs.getString(context, "weather_info_type", "");

                mTvCity.setText(city);
                mTvTemp.setText(temp);
                mTvAirQuality.setText(airQuality);
                mTvTempRange.setText(tempRange);
                mTvWeatherDescription.setText(weatherType);
            } else {
                //不过需要占用位置，所以INVISIBLE
                mRlWeather.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Builds the hot row from the stored JSON; an empty string, a null parse result or an empty
     * array leaves the row without an adapter.
     */
    private void loadHotThemes() {
        //加载热门主题的信息
        String hotThemeString = ConfigPrefs.getString(context, "hot_theme_string", "");
        if (!TextUtils.isEmpty(hotThemeString)) {
            List<HotBean> beans = JSON.parseArray(hotThemeString, HotBean.class);
            if (beans != null && beans.size() > 0) {
                //先过滤一下，只要3个主题就好了
                if (beans.size() > 3) {
                    // subList gives a view of the first three, so five entries show positions 0 to
                    // 2 only; the adapter and the click handler both index into that same view.
                    beans = beans.subList(0, 3);
                }
                // Copied into a final local so the anonymous listener can capture it.
                final List<HotBean> finalBeans = beans;
                hotAdapter = new HotAdapter(context, beans, new HotAdapter.HotClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        HotBean hotBean = finalBeans.get(position);
                        // The entry's set is the key into call_wallpaper_json_string whose value
                        // is passed on as the theme array; the config is reread on each click, and
                        // a parse that yields null throws inside the try and opens nothing.
                        String set = hotBean.getSet();
                        int themeId = hotBean.getId();

                        String name = hotBean.getName();

                        String jsonString = ConfigPrefs.getString(context, "call_wallpaper_json_string", "");
                        try {
                            JSONObject callShow = JSON.parseObject(jsonString);
                            String themeArrayString = callShow.getString(set);

                            Intent intent = new Intent(context, CallThemeShowActivity.class);
                            intent.putExtra("themeName", name);
                            intent.putExtra("themeArrayString", themeArrayString);
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //添加layoutManager
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                mRvHot.setLayoutManager(layoutManager);
                mRvHot.setAdapter(hotAdapter);
            }

        }

    }

    private void initListeners() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRlCallThemeChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(CallThemeActivity.class);
            }
        });
        mRlCallThemeCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a stored value of exactly 3 opens the editor; any other value, including
                // the default 0 when nothing is stored, shows a toast instead.
                int vipType = ConfigPrefs.getInt(context, "sp_key_vip_type", 0);
                if (vipType == 3) {
                    openActivity(CustomThemeActivity.class);
                } else {
                    ToastUtils.showToastOnMainThread(context, "此为高级VIP用户专享功能！");
                }
            }
        });

        // Posted by CustomThemeActivity after it saves a new picture; delivery is moved to the
        // main thread because the preview updates views, and the subscription is bound to this
        // activity's lifecycle.
        RxBus.getInstance().toObservable(OptionalThemeSelectedEvent.class).compose(bindToLifecycle())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<OptionalThemeSelectedEvent>() {
                    @Override
                    public void call(OptionalThemeSelectedEvent event) {
                        //更新预览
                        loadWallpaperPreview();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_theme);
        // Views must be bound before initContent and initListeners touch them.
        ButterKnife.bind(this);
        initContent();
        initListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
