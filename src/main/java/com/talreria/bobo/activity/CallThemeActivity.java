/*
 * Lists call themes in a two-column grid. It first records the current theme version as seen and
 * refreshes the notification, then fetches the theme config from Config.callShowUrl. The response
 * is stored in configJson; when the device is offline, the cached copy is used instead. That
 * config may override Config.hostUrl, and its shows array refills the list the adapter reads.
 * Tapping a theme looks up the theme's id in configJson and opens CallThemeShowActivity with the
 * matching array string.
 */
package com.talreria.bobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talreria.bobo.R;
import com.talreria.bobo.adapter.CallThemeAdapter;
import com.talreria.bobo.bean.CallThemeBean;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.NotificationHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CallThemeActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.rv_call_theme)
    RecyclerView mRvCallTheme;

    private List<CallThemeBean> themeList;
    private CallThemeAdapter themeAdapter;
    /**
     * Last parsed config, read by theme id and by the host and shows keys. It stays null until a
     * response or a cache load parses successfully.
     */
    private JSONObject configJson;

    private void initData() {
        // Records Config.callThemeNewVersion as the seen version before the notification helper is
        // asked to redraw.
        ConfigPrefs.putInt(context, "call_theme_version", Config.callThemeNewVersion);
        NotificationHelper.getInstance().refreshNotification(context);

        boolean fromNotification = getIntent().getBooleanExtra("from_notification", false);
        if (fromNotification) {
            AnalyticsUtils.onEventWithLabel(context, "notificationClick", "clickType", "callTheme");
        }

        themeList = new ArrayList<>();

        mRvCallTheme.setLayoutManager(new GridLayoutManager(context, 2));

        themeAdapter = new CallThemeAdapter(context, themeList, new CallThemeAdapter.CallThemeClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                try {
                    // Any failure here, such as configJson still being null before the config
                    // arrives, is printed and the click is ignored. A missing or empty entry for
                    // the id opens nothing.
                    CallThemeBean bean = themeList.get(position);
                    String id = bean.getId();
                    String arrayString = configJson.getString(id);
                    if (!TextUtils.isEmpty(arrayString)) {
                        Intent intent = new Intent(context, CallThemeShowActivity.class);
                        intent.putExtra("themeArrayString", arrayString);
                        intent.putExtra("themeName", bean.getName());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRvCallTheme.setAdapter(themeAdapter);

        // Tagged with this activity so that onDestroy can cancel it through cancelTag.
        OkHttpUtils.get().url(Config.callShowUrl).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                boolean networkAvailable = AppUtils.isNetworkAvailable(context);
                // The cache is used only when offline. An error while a network is available
                // leaves the grid as it is.
                if (!networkAvailable) {
                    loadCachedThemes();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A parse failure keeps the previous configJson, which is null on the first
                    // load.
                    configJson = JSON.parseObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (configJson != null) {
                    String host = configJson.getString("host");
                    if (!TextUtils.isEmpty(host)) {
                        // Config.hostUrl is a shared static, so every piece of code that reads it
                        // later sees this host.
                        Config.hostUrl = host;
                    }
                    try {
                        List<CallThemeBean> themeBeans = JSON.parseArray(configJson.getString("shows"), CallThemeBean.class);
                        // themeList is the same instance the adapter holds, so it is refilled in
                        // place rather than replaced.
                        themeList.clear();
                        themeList.addAll(themeBeans);
                        themeAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    private void initListeners() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadCachedThemes() {
        try {
            // The cache has the same structure as a network response. An empty or unparseable
            // cache leaves the grid unchanged.
            String cachedThemeStrings = ConfigPrefs.getString(context, "call_wallpaper_json_string", "");
            configJson = JSON.parseObject(cachedThemeStrings);
            if (configJson != null) {
                String host = configJson.getString("host");
                if (!TextUtils.isEmpty(host)) {
                    Config.hostUrl = host;
                }
                try {
                    List<CallThemeBean> themeBeans = JSON.parseArray(configJson.getString("shows"), CallThemeBean.class);
                    themeList.clear();
                    themeList.addAll(themeBeans);
                    themeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_theme);

        ButterKnife.bind(this);

        initData();

        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending config request so its callbacks do not run after the activity is
        // gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
