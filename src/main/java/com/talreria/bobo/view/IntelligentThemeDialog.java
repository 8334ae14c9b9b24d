/*
 * Dialog that lists call themes in a three-column grid and lets the user turn "intelligent" theme
 * mode on or off through per-theme flags kept in ConfigPrefs under keys "isThemeSelected" plus the
 * theme id. Each time it is shown, loadThemes refills the shared themes list from the cached
 * wallpaper JSON and, on a background thread, snapshots every theme's flag into themeSelectionMap.
 * Complete, on its own thread, recomputes the mode flag from those per-theme flags, announces any
 * change and reloads the intelligent theme. Cancel writes the snapshot back, undoing flag changes
 * made while the dialog was open. Both buttons dismiss at once without waiting for their threads.
 */
package com.talreria.bobo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talreria.bobo.R;
import com.talreria.bobo.adapter.IntelligentThemeAdapter;
import com.talreria.bobo.bean.CallThemeBean;
import com.talreria.bobo.bean.event.ChangeThemeModelEvent;
import com.talreria.bobo.bean.event.IntelligentThemeSelectEvent;
import com.talreria.bobo.bean.event.PopCityDialogEvent;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.RxBus;
import com.talreria.bobo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntelligentThemeDialog extends Dialog {

    @BindView(R.id.rv_intelligent_theme)
    RecyclerView mRvIntelligentTheme;
    @BindView(R.id.btn_complete)
    Button mBtnComplete;
    @BindView(R.id.btn_cancle)
    Button mBtnCancle;
    /**
     * Holds the same list instance as themes, so clearing and refilling themes in place and then
     * notifying the adapter updates the grid.
     */
    private IntelligentThemeAdapter themeAdapter;
    private List<CallThemeBean> themes;
    /**
     * Snapshot of the per-theme flags as they were when the dialog was last shown; cancel restores
     * from it.
     */
    private HashMap<String, Boolean> themeSelectionMap = new HashMap<>();

    public IntelligentThemeDialog(final Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_intelligent_theme, null);
        ButterKnife.bind(this, view);

        themes = new ArrayList<>();
        // The 3 is the column count of the theme grid.
        mRvIntelligentTheme.setLayoutManager(new GridLayoutManager(context, 3));
        themeAdapter = new IntelligentThemeAdapter(context, themes,null);
        mRvIntelligentTheme.setAdapter(themeAdapter);

        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 循环所有的主题，只要有一个选中的，就打开智能模式，否则关闭智能模式，
                 * 模式发生改变时提示用户
                 */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list skips the whole recomputation, leaving the mode flag as it
                        // was and showing no toast, but the theme reload below still runs.
                        if (themes != null && themes.size() > 0) {
                            // The old mode is read before the reset below so a change can be
                            // detected afterwards.
                            boolean isIntelligentCallThemeModel = ConfigPrefs.getBoolean(context, "is_intelligent_call_theme_model", false);

                            // Resetting to false first makes the flag end true only if the loop
                            // finds a selected theme; with three themes and none selected, the
                            // mode ends false.
                            ConfigPrefs.putBoolean(context, "is_intelligent_call_theme_model", false);

                            for (CallThemeBean bean : themes) {
                                String id = bean.getId();

                                String key = "isThemeSelected" + id;
                                if (ConfigPrefs.getBoolean(context, key, false)
                                        ) {
                                    //只要有一个被选中，就开启智能主题模式
                                    ConfigPrefs.putBoolean(context, "is_intelligent_call_theme_model", true);
                                    // A selected theme whose id contains "weather" still turns the
                                    // mode on; if no city is stored, the user is also told to set
                                    // one and a PopCityDialogEvent asks for the city dialog.
                                    if (id != null && id.contains("weather") && TextUtils.isEmpty(ConfigPrefs.getString(context, "weather_info_city", ""))) {
                                        ToastUtils.showToastOnMainThread(context, "请先设置城市信息！");
                                        RxBus.getInstance().post(new PopCityDialogEvent());
                                    }

                                    //用户开启了某个主题
                                    AnalyticsUtils.onEventWithLabel(context, "setInterestedTheme", "themeId", id);
                                }
                            }

                            boolean isIntelligentCallThemeModelNow = ConfigPrefs.getBoolean(context, "is_intelligent_call_theme_model", false);

                            // Example: the mode was on and no theme is selected now, so previous
                            // true and current false give the switch-to-optional toast and a
                            // ChangeThemeModelEvent(false); only that direction posts the event.
                            if (isIntelligentCallThemeModel != isIntelligentCallThemeModelNow) {
                                //模式发生了改变
                                if (isIntelligentCallThemeModelNow) {

                                    //模式更换为智能主题模式
                                    ToastUtils.showToastOnMainThread(context,"主题模式已经切换为智能模式！");
                                    AnalyticsUtils.onEventWithLabel(context, "changeCallThemeModel", "themeType", "intelligentTheme");
                                } else {
                                    //模式更换为非智能模式

                                    ToastUtils.showToastOnMainThread(context,"主题模式已经切换为自选模式！");
                                    AnalyticsUtils.onEventWithLabel(context, "changeCallThemeModel", "themeType", "optionalTheme");
                                    RxBus.getInstance().post(new ChangeThemeModelEvent(false));
                                }

                            }

                        }
                        // Runs on every completion, whether or not the mode changed, and the
                        // select event is posted after it.
                        CallShowHelper.loadIntelligentTheme(context);
                        RxBus.getInstance().post(new IntelligentThemeSelectEvent());
                    }
                }).start();
                // Called right after starting the thread, so the dialog closes while the prefs are
                // still being updated.
                dismiss();

            }
        });
        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //开始的时候保持了一份map数据，在此处恢复过来
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (themes != null && themes.size() > 0) {
                            for (CallThemeBean bean : themes) {
                                String id = bean.getId();

                                String key = "isThemeSelected" + id;
                                // A theme without an entry in themeSelectionMap (the snapshot
                                // thread of loadThemes has not reached it) is left as it is.
                                Boolean wasSelected = themeSelectionMap.get(key);
                                // A snapshot entry holds the flag from the last show, so restoring
                                // it discards any toggles made since then.
                                if (wasSelected != null) {
                                    ConfigPrefs.putBoolean(context, key, wasSelected);
                                }

                            }
                        }
                    }
                }).start();
                dismiss();
            }
        });
        // The themes are loaded on every show, so reopening the dialog rereads the cache and takes
        // a new snapshot.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                loadThemes(context);
            }
        });


        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // With back and outside touches disabled, only complete or cancel closes the dialog, so
        // exactly one of their threads runs per showing.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Parses the cached "call_wallpaper_json_string". A non-empty "host" overrides Config.hostUrl,
     * and the "shows" array replaces the theme list. If parsing yields null, the list keeps its
     * previous contents, and the snapshot is taken again for them.
     */
    private void loadThemes(final Context context) {
        try {
            String info = ConfigPrefs.getString(context, "call_wallpaper_json_string", "");

            JSONObject jsonObject = JSON.parseObject(info);
            // A cache that does not parse into an object leaves the host, the list and the
            // snapshot as they were.
            if (jsonObject != null) {

                String host = jsonObject.getString("host");
                if (!TextUtils.isEmpty(host)) {
                    // This override is applied before "shows" is parsed, so it stays in effect
                    // even if that parse throws below.
                    Config.hostUrl = host;
                }
                try {
                    List<CallThemeBean> beans = JSON.parseArray(jsonObject.getString("shows"), CallThemeBean.class);


                    if (beans != null) {
                        themes.clear();
                        themes.addAll(beans);
                    }
                    // Runs even when beans is null, redrawing the unchanged list.
                    themeAdapter.notifyDataSetChanged();

                    //保存一份完整的原始数据
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (themes != null && themes.size() > 0) {

                                // Cleared first so flags of themes no longer in the list are not
                                // restored by cancel.
                                themeSelectionMap.clear();

                                for (CallThemeBean bean : themes) {
                                    String id = bean.getId();

                                    String key = "isThemeSelected" + id;
                                    boolean isSelected = ConfigPrefs.getBoolean(context, key, false);
                                    themeSelectionMap.put(key, isSelected);

                                }
                            }
                        }
                    }).start();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
