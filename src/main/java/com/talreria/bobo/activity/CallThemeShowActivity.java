/*
 * Shows the wallpapers of one call theme in a horizontal, snapping strip, with up to three hot
 * themes below it. The theme comes from the intent's array string and name. Tapping a hot theme
 * reads that theme's set from the cached wallpaper JSON and swaps it into the same list the
 * strip's adapter holds. When the hot item's id is positive, the strip then scrolls to it. The
 * position search runs on a computation thread and the scroll runs on the main thread.
 */
package com.talreria.bobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.talreria.bobo.adapter.CallWallpaperAdapter;
import com.talreria.bobo.adapter.HotAdapter;
import com.talreria.bobo.bean.CallWallpaperBean;
import com.talreria.bobo.bean.HotBean;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.ToastUtils;
import com.talreria.bobo.utils.snap.ToggleSnapHelper;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CallThemeShowActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.rv_theme)
    RecyclerView mRvTheme;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rv_hot)
    RecyclerView mRvHot;

    /**
     * Shared with the strip's adapter and refilled in place on hot clicks so the adapter sees the
     * change. It stays null when no array string was passed or parsing yields nothing.
     */
    private List<CallWallpaperBean> wallpaperList;
    private CallWallpaperAdapter themeAdapter;
    private HotAdapter hotAdapter;
    /**
     * Created lazily the first time the strip is set up.
     */
    private ToggleSnapHelper snapHelper;

    private void initData() {
        Intent intent = getIntent();
        String arrayString = intent.getStringExtra("themeArrayString");
        String themeName = intent.getStringExtra("themeName");

        if (!TextUtils.isEmpty(themeName)) {
            mTvTitle.setText(themeName);
            // For the weather theme, a missing city under weather_info_city triggers a toast
            // asking the user to set a city in the menu settings first.
            if (TextUtils.equals(themeName, "天气")) {
                String cityString = ConfigPrefs.getString(context, "weather_info_city", "");
                if (TextUtils.isEmpty(cityString)) {
                    ToastUtils.showToastOnMainThread(context, "请到菜单设置中先设置好城市！");
                }
            }
        }

        if (!TextUtils.isEmpty(arrayString)) {
            wallpaperList = JSON.parseArray(arrayString, CallWallpaperBean.class);
            // An empty or missing array leaves the strip without a layout manager or an adapter.
            if (wallpaperList != null && wallpaperList.size() > 0) {
                mRvTheme.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                if (snapHelper == null) {
                    snapHelper = new ToggleSnapHelper();
                }
                snapHelper.attachToRecyclerView(mRvTheme);

                themeAdapter = new CallWallpaperAdapter(context, wallpaperList, new CallWallpaperAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }

                });

                mRvTheme.setAdapter(themeAdapter);
            }
        }

        String hotThemeString = ConfigPrefs.getString(context, "hot_theme_string", "");
        if (!TextUtils.isEmpty(hotThemeString)) {
            List<HotBean> hotList = JSON.parseArray(hotThemeString, HotBean.class);
            if (hotList != null && hotList.size() > 0) {

                // subList keeps the first three entries as a view of the parsed list. For example,
                // five parsed hot themes show only indexes 0 to 2.
                if (hotList.size() > 3) {
                    hotList = hotList.subList(0, 3);
                }
                // A final copy so the click listener can capture the trimmed list; clicked
                // positions index into it.
                final List<HotBean> shownHotList = hotList;

                hotAdapter = new HotAdapter(context, shownHotList, new HotAdapter.HotClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        HotBean hotBean = shownHotList.get(position);
                        // set names a key in the cached wallpaper JSON whose value is an array of
                        // wallpapers. id marks the wallpaper to scroll to.
                        String set = hotBean.getSet();
                        final int id = hotBean.getId();
                        String showName = hotBean.getName();
                        String hotContent = ConfigPrefs.getString(context, "call_wallpaper_json_string", "");
                        if (!TextUtils.isEmpty(hotContent)) {
                            try {
                                JSONObject hotJson = JSON.parseObject(hotContent);
                                List<CallWallpaperBean> wallpaperList =
                                        JSON.parseArray(hotJson.getString(set), CallWallpaperBean.class);
                                // An empty or missing set leaves the title and the strip
                                // unchanged.
                                if (wallpaperList != null && wallpaperList.size() > 0) {
                                    mTvTitle.setText(showName);
                                    // The new wallpapers are copied into the existing list rather
                                    // than assigned, because the adapter keeps a reference to that
                                    // list.
                                    CallThemeShowActivity.this.wallpaperList.clear();
                                    CallThemeShowActivity.this.wallpaperList.addAll(wallpaperList);
                                    themeAdapter.notifyDataSetChanged();
                                    // Only positive ids start a search; zero or a negative id
                                    // means there is no scroll target.
                                    if (id > 0) {
                                        // The linear search runs on the computation scheduler, and
                                        // its result is delivered on the main thread, where the
                                        // RecyclerView can be touched.
                                        Observable.create(new Observable.OnSubscribe<Integer>() {
                                            @Override
                                            public void call(Subscriber<? super Integer> subscriber) {
                                                subscriber.onNext(findPositionById(id, CallThemeShowActivity.this.wallpaperList));
                                            }
                                        }).subscribeOn(rx.schedulers.Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(Integer integer) {
                                                // A result of -1 means the id is absent, so there is
                                                // no scroll. For example, id 42 found at index 5
                                                // scrolls the strip to position 5.
                                                if (integer >= 0) {
                                                    mRvTheme.scrollToPosition(integer);
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                mRvHot.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                mRvHot.setAdapter(hotAdapter);
            }
        }

    }

    //返回id对应的位置，找不到时返回-1
    private int findPositionById(int id, List<CallWallpaperBean> list) {
        // A null or empty list returns -1 at once. When ids repeat, the first matching index wins.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CallWallpaperBean bean = list.get(i);
                if (id == bean.getId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void initListeners() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both callbacks only defer to the superclass, so scrolling has no extra effect here.
        mRvTheme.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_theme_show);

        ButterKnife.bind(this);

        initData();

        initListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
