/*
 * Shows wallpaper categories as swipeable pages with a dot indicator and a blurred cover
 * background. initViews builds the adapter over a shared list and requests the category JSON. The
 * response is cached in preferences, parsed into wallpaperJson and rendered by showPicTypes;
 * loadCachedData replays the cached copy when the request fails offline. Swiping updates the dots,
 * theme name and blur, and tapping a page opens WallpaperSelectedActivity with that category's
 * entry.
 */
package com.talreria.bobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talreria.bobo.R;
import com.talreria.bobo.adapter.WallpaperTypePagerAdapter;
import com.talreria.bobo.bean.WallpaperPicType;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.Logger;
import com.talreria.bobo.utils.NotificationHelper;
import com.talreria.bobo.utils.ScreenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.Call;

public class WallpaperClassifyActivity extends BaseActivity {
	@BindView(R.id.iv_back)
	ImageView mIvBack;
	@BindView(R.id.iv_blur)
	ImageView mIvBlur;
	@BindView(R.id.ll_dots)
	LinearLayout mLlDots;
	@BindView(R.id.rl_bg)
	RelativeLayout mRlBg;
	@BindView(R.id.tv_theme)
	TextView mTvTheme;
	@BindView(R.id.tv_title)
	TextView mTvTitle;
	@BindView(R.id.vp_classify_wallpaper)
	ViewPager mVpClassifyWallpaper;

	/**
	 * Dot diameter is converted from 6 dp to pixels once, when the class loads.
	 */
	private static final int dotSize = ScreenUtils.dpToPx(6);
	private WallpaperTypePagerAdapter classifyAdapter;
	private ImageView[] dotViews;
	/**
	 * Whole category response; besides host and picType it holds one entry per category id, looked
	 * up on click.
	 */
	private JSONObject wallpaperJson;
	/**
	 * Shared with the adapter, so it is refilled in place and never reassigned after initViews.
	 */
	private List<WallpaperPicType> wallpaperPicTypes;

	private void initViews() {
		setStatusBarColor(R.color.bg_wallpaper_classify_top);
		Intent intent=getIntent();
		String name=intent.getStringExtra("extraName");
		if (!TextUtils.isEmpty(name)){
			mTvTitle.setText(name);
		}
		ConfigPrefs.putInt(context,"wallpaper_version", Config.wallpaperNewVersion);
		NotificationHelper.getInstance().refreshNotification(context);
		if (intent.getBooleanExtra("from_notification",false)) {
			AnalyticsUtils.onEventWithLabel(context,"notificationClick","clickType", "wallpaper");
		}
		wallpaperPicTypes=new ArrayList<>();
		classifyAdapter=new WallpaperTypePagerAdapter(context, wallpaperPicTypes, new WallpaperTypePagerAdapter.OnPageItemClickListener() {
			@Override
			public void onItemClick(int position) {
				try {
					// The clicked page's category id is the key of its data inside wallpaperJson,
					// and that entry is passed on as a string. Any failure, such as a click before
					// the JSON has loaded, is caught and logged.
					String typeId=wallpaperPicTypes.get(position).getId();
					String typeData=wallpaperJson.getString(typeId);
					Intent intent2 =new Intent(context,WallpaperSelectedActivity.class);
					intent2.putExtra("theme_wallpapers",typeData);
					startActivity(intent2);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError("saveImage", "0000000", e);
				}
			}
		});
		mVpClassifyWallpaper.setOffscreenPageLimit(2);
		mVpClassifyWallpaper.setAdapter(classifyAdapter);
		try {
			// Tagging the request with this activity lets onDestroy cancel it by tag.
			OkHttpUtils.get().url(Config.wallpaperUrl).tag(this).build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					// Errors that occur while the network is up leave the pages empty.
					Logger.logError("WallpaperClassifyActivi", "0000000", e);
					// offline: fall back to the last cached response
					if (!AppUtils.isNetworkAvailable(context)) {
						loadCachedData();
					}
				}
				@Override
				public void onResponse(String response, int id) {
					try {
						// A non-empty response is saved before parsing, so loadCachedData has
						// something to replay later. An empty or unparseable response leaves
						// wallpaperJson unchanged, and showPicTypes still runs on whatever it
						// holds.
						if (!TextUtils.isEmpty(response)) {
							ConfigPrefs.putString(context,"wallpaper_json_string", response);
							wallpaperJson = JSON.parseObject(response);
						}
					} catch (Exception e) {e.printStackTrace();}
					showPicTypes();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError("WallpaperClassifyActivi", "exception", e);
		}
	}

	/**
	 * Renders wallpaperJson and does nothing while it is null. A host value replaces the global
	 * Config.baseUrl, which is then prefixed, with no separator added, to any cover path that does
	 * not start with http.
	 */
	private void showPicTypes() {
		if (wallpaperJson != null) {
			String hostBase = wallpaperJson.getString("host");
			if (!TextUtils.isEmpty(hostBase)) {
				Config.baseUrl=hostBase;
			}
			List<WallpaperPicType> picTypeList = JSON.parseArray(wallpaperJson.getString("picType"), WallpaperPicType.class);
			// The shared list is refilled in place and the adapter notified; a missing picType
			// array leaves zero pages.
			wallpaperPicTypes.clear();
			if (picTypeList != null) {
				wallpaperPicTypes.addAll(picTypeList);
			}
			classifyAdapter.notifyDataSetChanged();
			if (picTypeList != null && picTypeList.size() > 0) {
				// One dot per category, with the first marked selected to match page 0. The dot
				// size is in pixels derived from dp, while the 10 margins are raw pixels.
				dotViews = new ImageView[picTypeList.size()];
				for (int i = 0; i < picTypeList.size(); i++) {
					ImageView dot = new ImageView(context);
					LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
					dotParams.setMargins(10, 0, 10, 0);
					dot.setLayoutParams(dotParams);
					dotViews[i] = dot;
					if (i == 0) {
						dotViews[i].setBackgroundResource(R.drawable.shape_selected_dot);
					} else {
						dotViews[i].setBackgroundResource(R.drawable.shape_unselected_dot);
					}
					mLlDots.addView(dotViews[i]);
				}
				WallpaperPicType picType0 = picTypeList.get(0);
				String cover = picType0.getCover();
				String name = picType0.getName();
				if (!TextUtils.isEmpty(name)) {
					mTvTheme.setText(name);
				}
				if (!TextUtils.isEmpty(cover)) {
					if (!cover.startsWith("http")) {
						cover=Config.baseUrl+cover;
					}
				}
				try {
					// Blurs the first category's cover into the background with radius 25 and
					// sampling 20; SOURCE disk caching stores the downloaded original rather than
					// the blurred result.
					Glide.with(context)
							.load(cover)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.placeholder(R.drawable.ic_default_blur)
							.dontAnimate()
							.bitmapTransform(new BlurTransformation(context, 25, 20))
							.into(mIvBlur);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void loadCachedData() {
		try {
			String json = ConfigPrefs.getString(context, "wallpaper_json_string", "");
			wallpaperJson = JSON.parseObject(json);
			showPicTypes();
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
		mVpClassifyWallpaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				// Marks the selected dot and resets every other one, then shows that category's
				// name and blurred cover, building the cover address as showPicTypes does. Before
				// the data arrives dotViews is null, and the resulting exception is caught.
				try {
					for (int i = 0; i < dotViews.length; i++) {
						dotViews[position].setBackgroundResource(R.drawable.shape_selected_dot);
						if (position != i) {
							dotViews[i].setBackgroundResource(R.drawable.shape_unselected_dot);
						}
					}
					WallpaperPicType wallpaperPicType = wallpaperPicTypes.get(position);
					String name = wallpaperPicType.getName();
					mTvTheme.setText(name);
					String blurPic = wallpaperPicType.getCover();
					if (!TextUtils.isEmpty(blurPic)) {
						if (!blurPic.startsWith("http")){
							blurPic=Config.baseUrl+blurPic;
						}
					}
					Glide.with(context)
							.load(blurPic)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.placeholder(R.drawable.ic_default_blur)
							.dontAnimate()
							.bitmapTransform(new BlurTransformation(context, 25, 20))
							.into(mIvBlur);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_classify);
		// Views must be bound before initViews and initListeners, which use them straight away.
		ButterKnife.bind(this);
		initViews();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any in-flight category request tagged in initViews.
		OkHttpUtils.getInstance().cancelTag(this);
	}
}
