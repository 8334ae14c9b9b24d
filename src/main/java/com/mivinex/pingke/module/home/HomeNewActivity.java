/*
 * Builds the home screen: an ad carousel with a page indicator, three entry tiles, and sections of
 * theme thumbnails laid out three per row. onCreate runs initViews, initHandler and initData in
 * that order, so views and the handler exist before initData starts the config, ad, prefetch,
 * probe, VIP and box-tag work. The ad list is read from the local advertise table and, when that
 * is empty, from up to three network requests, then handed to the handler with message 2. Theme
 * groups are turned into views by addThemeSections, addThemeRows and createThemeView, all
 * appending to themeContainer. Back presses broadcast an exit action instead of finishing this
 * activity.
 */
package com.mivinex.pingke.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.IntegralExchangeDialog;
import com.mivinex.pingke.appwidget.view.CustomAdView;
import com.mivinex.pingke.appwidget.view.PageControlView;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.api.AdRequester;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.net.http.ImageLoaderHolder;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.db.AdvertiseDao;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.pingke.frame.activity.BaseActivity;
import com.mivinex.pingke.model.vo.AdResponse;
import com.mivinex.pingke.model.vo.Advertise;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.integral.TaskNewActivity;
import com.mivinex.pingke.module.personal.WebViewActivity;
import com.mivinex.pingke.module.probe.ProbeManager;
import com.mivinex.pingke.module.vip.VipManager;
import com.mivinex.plugin.call.common.util.DisplayUtil;
import com.mivinex.plugin.statistics.StatisticsAgent;
import com.mivinex.plugin.statistics.StatisticsParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description 首页
 */
public class HomeNewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the log tag and also passed as the first argument of requestNotice.
	 */
	static final String TAG = HomeNewActivity.class.getName();

	private PageControlView pageControl;
	/** 广告栏 */
	CustomAdView adView;
	/** 广告加载进度条 */
	ProgressBar adProgressBar;
	/** 中间广告 */
	LinearLayout middleAdLayout;
	/** 铃声 */
	private LinearLayout musicLayout;
	/** 盒子 */
	private LinearLayout boxLayout;
	/** 图片 */
	private LinearLayout pictureLayout;

	/**
	 * Receives section headers and theme rows in append order; nothing here removes earlier
	 * children, so each addThemeSections call adds below what is already there.
	 */
	private LinearLayout themeContainer;

	/** 探测模块 */
	private ProbeManager probeManager;

	/**
	 * Created in initHandler before initData, because loadAdList posts to it.
	 */
	Handler handler;
	/** 首页广告列表 */
	List<Advertise> ads = null;
	/** 广告操作db层类 */
	private AdvertiseDao advertiseDb;

	/** 消息数据库 */
	AppDatabaseHelper messageDb;

	private ImageLoaderHolder imageLoaderHolder;

	/**
	 * Group index 0 is shown under the hot-themes title and every later index under the
	 * latest-themes title.
	 */
	List<List<StyleDetail>> themeGroups = new ArrayList<List<StyleDetail>>();
	/**
	 * Read and reset to false in onDestroy to choose which statistics event is sent.
	 */
	boolean hasOptimized = false;

	int pendingCount = 0;

	/**
	 * 创建主题组件
	 */
	private View createThemeView(StyleDetail info) {
		// Three columns share the screen width minus 28dp of margins; e.g. 1080px wide at density
		// 3 gives (1080 - 84) / 3 = 332px.
		int themeWidth = (this.getResources().getDisplayMetrics().widthPixels - DisplayUtil
				.dip2px(this, 28.0F)) / 3;
		// Integer division runs first, so for width 332 the height is (332 / 3) * 5 = 110 * 5 =
		// 550px, roughly a 3:5 portrait ratio.
		int themeHeight = (themeWidth / 3) * 5;

		View themeView = LayoutInflater.from(this).inflate(
				R.layout.item_list_theme_home, null);

		RelativeLayout themeImagePa = (RelativeLayout) themeView
				.findViewById(R.id.theme_image_pa);

		ViewGroup.LayoutParams themeImagePaLayoutParams = themeImagePa.getLayoutParams();

		// With no layout params a fresh one is made; otherwise the existing object, which keeps
		// its parent-specific type, is only resized.
		if (themeImagePaLayoutParams == null) {
			themeImagePaLayoutParams = new ViewGroup.LayoutParams(themeWidth, themeHeight);
		} else {
			themeImagePaLayoutParams.width = themeWidth;
			themeImagePaLayoutParams.height = themeHeight;
		}

		themeImagePa.setLayoutParams(themeImagePaLayoutParams);

		NetworkImageView img = (NetworkImageView) themeView
				.findViewById(R.id.theme_image);
		TextView title = (TextView) themeView
				.findViewById(R.id.theme_home_title);
		TextView price = (TextView) themeView
				.findViewById(R.id.bottom_title_price);
		title.setText(info.title);
		// The price is shown with the 金币 (coins) suffix appended.
		price.setText(info.price + "金币");

		// 绑定数据
		bindThemeImage(img, info.pictureUrl, info.serverId);

		// Only the image container is clickable, not the whole inflated item.
		themeImagePa.setOnClickListener(new ThemeClickListener(this, info));

		return themeView;
	}

	private void showExchangeDialog(final int integral, final int coin) {
		IntegralExchangeDialog dialog = new IntegralExchangeDialog(this);
		dialog.show();
		dialog.setContent(String.format(
				getString(R.string.integral_exchange_content), integral,
				coin));
	}

	/**
	 * 绑定主题图片
	 * 
	 * @param img
	 * @param pictureUrl
	 *            主题图片url的json串
	 * @param serverId
	 *            主题id
	 */
	private void bindThemeImage(NetworkImageView img, String pictureUrl,
			String serverId) {
		String imgUrl = pictureUrl;
		// The default theme gets a null URL so no network load is started for it.
		if ("default_ios".equals(serverId)) {// 默认主题
			img.setImageUrl(null, imageLoaderHolder.getImageLoader());
		} else {
			try {
				if (!TextUtils.isEmpty(imgUrl)) {
					// pictureUrl holds a JSON array of URLs and only the first is used; if parsing
					// fails, including an empty array where getString(0) throws, imgUrl keeps the
					// raw text and is still passed to the loader.
					JSONArray jsonArray = new JSONArray(imgUrl);
					imgUrl = jsonArray.getString(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			AppLog.debug(
					TAG,
					"theme adapte bindView imgUrl==>"
							+ imgUrl);
			if (!TextUtils.isEmpty(imgUrl)) {
				// The resolved URL is kept as the view tag only when non-empty.
				img.setTag(imgUrl);
			}
			img.setImageUrl(imgUrl, imageLoaderHolder.getImageLoader());
			img.setDefaultImageResId(R.drawable.bcg_no_pic);
			img.setErrorImageResId(R.drawable.bcg_no_pic);
		}
	}

	/**
	 * 添加主题区域
	 * 
	 * @param themeGroups
	 */
	final void addThemeSections(List<List<StyleDetail>> themeGroups) {
		// Each group adds one header view followed by its rows, so sections appear in list order;
		// the MoreThemeListener gets the group index i.
		for (int i = 0; i < themeGroups.size(); i++) {
			View sectionHeadView = LayoutInflater.from(this).inflate(
					R.layout.activity_home_title, null);
			TextView theme_title = (TextView) sectionHeadView
					.findViewById(R.id.home_theme_title);
			LinearLayout theme_moretheme = (LinearLayout) sectionHeadView
					.findViewById(R.id.home_theme_moretheme);

			if (i == 0) {
				theme_title.setText("热门主题");
			} else {
				theme_title.setText("最新主题");
			}

			// 点击"更多主题"按钮时
			theme_moretheme.setOnClickListener(new MoreThemeListener(this, i));

			themeContainer.addView(sectionHeadView);

			addThemeRows(themeGroups.get(i));
		}
	}

	/**
	 * 添加主题行
	 * 
	 * @param themeList
	 */
	private void addThemeRows(List<StyleDetail> themeList) {
		// Rounds up so a partial last row still appears; e.g. 7 themes give ceil(7 / 3.0) = 3
		// rows, the last holding only item 6, and an empty list adds no rows.
		int sum = themeList.size();
		int rowSum = (int) Math.ceil(sum / 3.0);

		for (int i = 0; i < rowSum; i++) {
			LinearLayout row = new LinearLayout(this);
			row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			row.setOrientation(LinearLayout.HORIZONTAL);

			// Each of the three slots is bounds-checked separately, so short final rows never read
			// past the list.
			if (i * 3 < themeList.size()) {
				row.addView(createThemeView(themeList.get(i * 3)));
			}
			if (i * 3 + 1 < themeList.size()) {
				row.addView(createThemeView(themeList.get(i * 3 + 1)));
			}
			if (i * 3 + 2 < themeList.size()) {
				row.addView(createThemeView(themeList.get(i * 3 + 2)));
			}

			themeContainer.addView(row);
		}
	}

	/**
	 * Must run after setContentView since every lookup uses the inflated layout; the page
	 * indicator is registered as the carousel's screen-change listener so it tracks the visible
	 * ad.
	 */
	private void initViews() {
		initTitle(this);
		customTitle.setTitleText("首页");

		imageLoaderHolder = new ImageLoaderHolder();

		// 广告组件
		pageControl = (PageControlView) findViewById(R.id.pageControl);
		adView = (CustomAdView) findViewById(R.id.ads_group);
		adView.setOnScreenChangeListener(pageControl);
		adView.setOnItemClickListener(new AdClickListener(this));
		adProgressBar = (ProgressBar) findViewById(R.id.ad_bar);

		themeContainer = (LinearLayout) findViewById(R.id.home_theme_view);
		middleAdLayout = (LinearLayout) findViewById(R.id.middle_ad);

		musicLayout = (LinearLayout) findViewById(R.id.layout_music);
		boxLayout = (LinearLayout) findViewById(R.id.layout_box);
		pictureLayout = (LinearLayout) findViewById(R.id.layout_picture);

		musicLayout.setOnClickListener(this);
		boxLayout.setOnClickListener(this);
		pictureLayout.setOnClickListener(this);
	}

	private void initHandler() {
		handler = new HomeHandler(this);
	}

	private void initData() {
		// 初始化db
		if (advertiseDb == null) {
			// Created before loadAds runs, because loadAdList does nothing at all when advertiseDb
			// is null.
			advertiseDb = new AdvertiseDao(this);
		}

		// 统计初始化
		StatisticsParams params = new StatisticsParams();
		// Statistics are initialized before the loads below, which may log events.
		params.setCallback(new StatsCallback(this));
		StatisticsAgent.init(this, params);

		messageDb = new AppDatabaseHelper(getApplicationContext());

		// 加载配置数据
		loadConfig();
		// Shows the ad progress bar first, then hands AdLoadTask to the shared executor.
		loadAds();
		startPrefetch();

		// 初始化探测模块
		initProbe();

		VipManager vipManager = new VipManager(this);
		vipManager.checkVipExpiry();
		// 发送盒子标识
		sendBoxTag();
	}

	/**
	 * 加载广告数据
	 */
	private void loadAds() {
		adProgressBar.setVisibility(View.VISIBLE);
		TaskExecutor.getInstance().execute(new AdLoadTask(this));
	}

	private void loadConfig() {
		HttpRequestManager.requestConfig(this, new ConfigCallback(this));
	}

	private void initProbe() {
		probeManager = ProbeManager.getInstance(this);
		probeManager.startProbe(this, new ProbeCallback(this));
	}

	/**
	 * 加载广告列表
	 */
	final void loadAdList() {
		// Stored ads (getAdvertises(4)) win; the network is tried only when that returns null or
		// an empty list.
		if (advertiseDb != null) {
			ads = advertiseDb.getAdvertises(4);
			if (ads == null || ads.size() <= 0) {
				long showId;
				// 连续请求3次
				for (int i = 0; i < 3; i++) {
					showId = AppUtils.getShowId(this);
					AdResponse adResponse = null;
					try {
						adResponse = AdRequester.getInstance()
								.requestAds(this, showId);
						if (adResponse != null) {
							ads = adResponse.adList;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// On success the response's showId and the list are both persisted, so the
					// next call can answer from the database.
					if (ads != null && ads.size() > 0) {
						// 保存展示ID
						AppUtils.saveShowId(this, adResponse.showId);

						// 保存最新的广告列表
						AdvertiseDao aDao = new AdvertiseDao(this);
						aDao.saveAdvertises(ads);
						break;
					}
				}

				// 如果ads还是为空,则再从数据库重新取一次
				if (ads == null || ads.size() <= 0) {
					// If all three attempts fail, the table is read again as a last fallback.
					ads = advertiseDb.getAdvertises(4);
				}
			}
			// Message 2 is sent whether or not any ads were found, as long as the DAO exists.
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 检查消息提示
	 */
	final void checkNotice() {
		// Notices are requested only when the app setting has not disabled them.
		if (!AppUtils.isNoticeDisabled(getApplicationContext())) {
			HttpRequestManager.requestNotice(TAG, new NoticeCallback(this));
		}
	}

	/**
	 * 启动预读取线程
	 */
	final void startPrefetch() {
		// Starts a new thread on every call.
		new AdPrefetchThread(this).start();
	}

	/**
	 * 发送盒子标记
	 */
	private void sendBoxTag() {
		// Sends the device id and channel id under the "boxtag" key.
		HttpRequestManager.sendBoxTag("boxtag",
				BitmapLoader.getDeviceId(this),
				BitmapLoader.getChannelId(this), new BoxTagCallback(this));
	}

	/**
	 * super is not called, so back does not finish this activity by itself; the broadcast action
	 * is one MainTabActivity registers for.
	 */
	@Override
	/**
	 * 发送广播退出应用
	 */
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setAction("appexitaction");
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each tile opens its screen and then logs a statistics event; any other view id is
		// ignored.
		switch (v.getId()) {
		case R.id.layout_picture:
			// 图片
			intent = new Intent(this, TaskNewActivity.class);
			startActivity(intent);

			StatisticsAgent.onEvent(this, "page_blogroll");
			break;
		case R.id.layout_music:
			// 铃声
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url",
					"http://m.diyring.cc/friend/PARTNER_ID");
			intent.putExtra("type", 6);
			startActivity(intent);
			StatisticsAgent.onEvent(this, "page_ring");
			break;
		case R.id.layout_box:
			// 盒子
			intent = new Intent(this, BoxActivity.class);
			startActivity(intent);
			StatisticsAgent.onEvent(this, "page_box");
			break;
		default:
			break;
		}
	}

	/**
	 * Layout, views, handler, then data: each step uses what the previous one set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_new);
		initViews();
		initHandler();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Sends exactly one of two events depending on hasOptimized, then clears the flag.
		probeManager = null;
		// 统计是否做过优化
		if (hasOptimized) {
			StatisticsAgent.onEvent(this, "app_has_opt");
		} else {
			StatisticsAgent.onEvent(this, "app_not_opt");
		}
		hasOptimized = false;
	}

	@Override
	protected void onResume() {
		// The message count and the ad carousel are refreshed on every return to this screen.
		super.onResume();

		refreshMsgNum(this);

		// 重新加载广告
		if (adView != null) {
			adView.reloadAds();
		}
	}

}
