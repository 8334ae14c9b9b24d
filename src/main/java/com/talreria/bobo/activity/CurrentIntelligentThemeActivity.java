/*
 * Shows, in a two-column grid, the call themes picked out of a JSON config stored in preferences,
 * and opens a theme's detail screen on tap. onCreate binds views, then initRecyclerView builds the
 * list and adapter and calls loadThemeConfig, which fills themeConfig and the list; the click
 * handler later reads that same themeConfig to find a theme's array string. initListeners wires
 * back and edit, plus two RxBus subscriptions: an IntelligentThemeSelectEvent reloads the config,
 * and a ChangeThemeModelEvent whose isIntelligent is false swaps this screen for
 * CurrentThemeActivity. The edit dialog is created on first use and dismissed in onDestroy.
 */
package com.talreria.bobo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talreria.bobo.R;
import com.talreria.bobo.adapter.CurrentThemeAdapter;
import com.talreria.bobo.bean.CallThemeBean;
import com.talreria.bobo.bean.event.ChangeThemeModelEvent;
import com.talreria.bobo.bean.event.IntelligentThemeSelectEvent;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.RxBus;
import com.talreria.bobo.view.IntelligentThemeDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CurrentIntelligentThemeActivity extends BaseActivity {

    @BindView(R.id.iv_back) ImageView mIvBack;
    @BindView(R.id.tv_edit) TextView mTvEdit;
    @BindView(R.id.rv_call_theme) RecyclerView mRvCallTheme;

    private List<CallThemeBean> themeList;
    private CurrentThemeAdapter themeAdapter;

    /**
     * Parsed call_wallpaper_json_string, keyed by theme id to each theme's array string, and also
     * holding host and shows; stays null until loadThemeConfig parses successfully.
     */
    private JSONObject themeConfig;

    private int selectedPosition = -1;
    private android.support.v7.app.AlertDialog alertDialog;
    /**
     * Created on the first edit click and reused after that; onDestroy dismisses it if it is still
     * showing.
     */
    private Dialog themeDialog;

    /**
     * Must run after ButterKnife.bind because it touches mRvCallTheme, and it loads data only once
     * the adapter exists, since loadThemeConfig calls notifyDataSetChanged on it.
     */
    private void initRecyclerView() {

        //检测是否从通知栏点击过来的
        boolean isFromNotification = getIntent().getBooleanExtra("from_notification", false);
        if (isFromNotification) {
            AnalyticsUtils.onEventWithLabel(context, "notificationClick",
                    "clickType", "myTheme");
        }

        themeList = new ArrayList<>();
        RecyclerView.LayoutManager manager = new GridLayoutManager(context, 2);
        mRvCallTheme.setLayoutManager(manager);

        // The position is resolved against themeList and the theme's id is used as a key into
        // themeConfig; if themeConfig is null or the position is out of range, the exception is
        // printed and nothing opens.
        themeAdapter = new CurrentThemeAdapter(context, themeList, new CurrentThemeAdapter.OnThemeClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    CallThemeBean callThemeBean = themeList.get(position);
                    String setId = callThemeBean.getId();
                    String themeArrayString = themeConfig.getString(setId);
                    // A missing or empty entry for the id means there is nothing to show, so no
                    // screen is started.
                    if (!TextUtils.isEmpty(themeArrayString)) {
                        Intent intent = new Intent(context, CallThemeShowActivity.class);
                        intent.putExtra("themeArrayString", themeArrayString);
                        intent.putExtra("themeName", callThemeBean.getName());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRvCallTheme.setAdapter(themeAdapter);
        loadThemeConfig();
    }

    /**
     * Rereads the stored config on every call, so it also serves as the refresh path for
     * IntelligentThemeSelectEvent. Both parse stages are wrapped: bad top-level JSON leaves the
     * old list untouched, and a bad shows array does the same while the host override still
     * applies.
     */
    private void loadThemeConfig() {
        try {
            String jsonString = ConfigPrefs.getString(context, "call_wallpaper_json_string", "");
            themeConfig = JSON.parseObject(jsonString);
            if (themeConfig != null) {
                //如果后台传过来了自定义的图片域名，就进行替换，否则使用默认的
                String customHost = themeConfig.getString("host");
                // Config.hostUrl is static, so the override is seen app-wide and lasts after this
                // screen closes; an empty or absent host leaves the current value.
                if (!TextUtils.isEmpty(customHost)) Config.hostUrl = customHost;

                try {
                    List<CallThemeBean> themeBeanList = JSON.parseArray(themeConfig.getString("shows"), CallThemeBean.class);
                    // Only the themes CallShowHelper reports as selected are kept.
                    List<CallThemeBean> selectedList = CallShowHelper.filterSelectedThemes(context, themeBeanList);
                    // The list given to the adapter is cleared and refilled rather than
                    // reassigned, then the adapter is told to redraw.
                    themeList.clear();
                    themeList.addAll(selectedList);
                    themeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListeners() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThemeDialog();
            }
        });

        // bindToLifecycle ties the subscription to this activity's lifecycle, and observeOn moves
        // delivery to the main thread because the handler updates the adapter.
        RxBus.getInstance().toObservable(IntelligentThemeSelectEvent.class).compose(bindToLifecycle())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    public void onEvent(IntelligentThemeSelectEvent event) {
                        loadThemeConfig();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // An error ends the subscription with no further events and is ignored here.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final Object object) {
                        onEvent((IntelligentThemeSelectEvent) object);
                    }
                });

        //监听主题模式的更改
        RxBus.getInstance().toObservable(ChangeThemeModelEvent.class).compose(bindToLifecycle())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    public void onEvent(ChangeThemeModelEvent event) {
                        // Only a switch away from the intelligent mode is acted on; the plain
                        // theme screen replaces this one.
                        if (!event.isIntelligent()) {
                            openActivity(CurrentThemeActivity.class);
                            finish();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final Object object) {
                        onEvent((ChangeThemeModelEvent) object);
                    }
                });

    }


    private void showThemeDialog() {
        if (themeDialog == null) {
            themeDialog = new IntelligentThemeDialog(context);
        }
        themeDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_intelligent_theme);
        ButterKnife.bind(this);
        // The subscriptions made in initListeners call loadThemeConfig, which needs the list and
        // adapter that initRecyclerView creates, so this order matters.
        initRecyclerView();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消所有网络请求
        OkHttpUtils.getInstance().cancelTag(this);
        // Dismissing showing dialogs before the window goes away avoids a leaked-window error.
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        if (themeDialog != null && themeDialog.isShowing()) themeDialog.dismiss();
    }
}
