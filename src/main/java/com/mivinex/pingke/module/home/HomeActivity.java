/*
 * Runs the home screen: five tappable tiles, badge marks and an ad carousel. onCreate wires the
 * views in initViews, then initData starts statistics, submits the ad load task, handles a
 * notification from the launching intent, requests config, starts the probe and checks VIP expiry.
 * A tile tap starts a paired front and back RotateAnimation3D and leaves the next step to the
 * listener set on one of them. onResume refreshes marks from dbHelper and clears those animations.
 * The hasOpted flag set by taps is reported as a statistics event in onDestroy, and onStop cancels
 * HTTP requests sent with TAG.
 */
package com.mivinex.pingke.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.ExitDialog;
import com.mivinex.pingke.appwidget.dialog.IntegralExchangeDialog;
import com.mivinex.pingke.appwidget.view.CustomAdView;
import com.mivinex.pingke.appwidget.view.PageControlView;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.api.AdRequester;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.ActionLauncher;
import com.mivinex.pingke.common.util.AnimationFactory;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.RotateAnimation3D;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.common.imagefetcher.cache.ImageFetcher;
import com.mivinex.pingke.db.AdvertiseDao;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.pingke.frame.activity.BaseActivity;
import com.mivinex.pingke.model.vo.AdResponse;
import com.mivinex.pingke.model.vo.Advertise;
import com.mivinex.pingke.model.vo.MarkVisibility;
import com.mivinex.pingke.model.vo.Notification;
import com.mivinex.pingke.module.guide.GuideController;
import com.mivinex.pingke.module.guide.GuideHelperImpl;
import com.mivinex.pingke.module.personal.PersonalActivity;
import com.mivinex.pingke.module.probe.ProbeManager;
import com.mivinex.pingke.module.vip.VipManager;
import com.mivinex.plugin.call.common.util.DisplayUtil;
import com.mivinex.plugin.statistics.StatisticsAgent;
import com.mivinex.plugin.statistics.StatisticsParams;

import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Serves as the log tag and as the request tag, so onStop can cancel the request that
	 * checkNetwork sends.
	 */
	static final String TAG = HomeActivity.class.getName();

	/**
	 * Badge images whose visibility refreshMarks sets from the stored MarkVisibility.
	 */
	private ImageView themeMark, lazyMark, vipMark, myMark, probeMark;
	private PageControlView pageControl;
	private ViewGroup themeLayout, themeBackLayout;
	private LinearLayout entrustLayout, entrustBackLayout;
	private LinearLayout myLayout, myBackLayout;
	private LinearLayout probeLayout;
	private RelativeLayout vipLayout;

	// 缓存
	AppDatabaseHelper dbHelper;
	ProgressBar adProgressBar;
	private GuideController guideController;
	private AdvertiseDao advertiseDao;
	/**
	 * Set by loadAdvertise from the DAO cache or a server fetch; it stays null or empty if neither
	 * yields anything.
	 */
	List<Advertise> advertises = null;

	private boolean active = true;

	/**
	 * True from onResume until onStop.
	 */
	boolean resumed = false;// activity 生命周期中的暂停标记
	/**
	 * Set by any tile tap in onClick; onDestroy reports it as a statistics event and then resets
	 * it.
	 */
	boolean hasOpted = false;// 进入是否有操作标记

	CustomAdView adView;
	/**
	 * Records whether onResume chose to play the splash flash animation.
	 */
	boolean animating;
	private ImageView probeBackView, vipBackView;
	private ProbeManager probeManager;
	private ExitDialog exitDialog;

	/**
	 * createAnimations builds one pair of these per tile, and the instances are reused across
	 * taps, so each tap in onClick replaces the listener left by the previous tap.
	 */
	private RotateAnimation3D myAnim, probeAnim, vipBackAnim, probeBackAnim;

	private RotateAnimation3D myBackAnim;
	private RotateAnimation3D themeAnim, themeBackAnim, entrustAnim,
			entrustBackAnim, vipAnim;

	private AnimationFactory animationFactory;

	/**
	 * Receives message 2 from loadAdvertise once the ad list has been settled.
	 */
	Handler homeHandler = new AdvertiseHandler(this);
	ImageView leftFlashView;

	ImageView rightFlashView;

	/**
	 * 兑换积分
	 * */
	private void showIntegralDialog(int integral, int coin) {
		// The string resource is filled in order with integral then coin, so 100 and 10 go into
		// its first and second placeholders.
		IntegralExchangeDialog dialog = new IntegralExchangeDialog(this);
		dialog.show();
		dialog.setContent(String.format(getString(R.string.integral_exchange_content),
				integral, coin));
	}

	private void initViews() {

		// Only the front views listen for clicks; the back views are only animated.
		themeLayout = (ViewGroup) findViewById(R.id.home_theme);
		themeLayout.setOnClickListener(this);
		themeBackLayout = (ViewGroup) findViewById(R.id.home_theme_back);

		entrustLayout = (LinearLayout) findViewById(R.id.home_entrust);
		entrustLayout.setOnClickListener(this);
		entrustBackLayout = (LinearLayout) findViewById(R.id.home_entrust_back);

		myLayout = (LinearLayout) findViewById(R.id.home_my);
		myLayout.setOnClickListener(this);
		myBackLayout = (LinearLayout) findViewById(R.id.home_my_back);

		vipLayout = (RelativeLayout) findViewById(R.id.home_vip);
		vipLayout.setOnClickListener(this);
		vipBackView = (ImageView) findViewById(R.id.img_vip_back);

		probeLayout = (LinearLayout) findViewById(R.id.home_probe);
		probeLayout.setOnClickListener(this);
		probeBackView = (ImageView) findViewById(R.id.home_probe_back);

		leftFlashView = (ImageView) findViewById(R.id.z1);
		rightFlashView = (ImageView) findViewById(R.id.z2);
		// Must run before any tap can reach onClick, which starts these animations without a null
		// check.
		createAnimations();

		pageControl = (PageControlView) findViewById(R.id.pageControl);

		adView = (CustomAdView) findViewById(R.id.ads_group);
		// The page indicator follows the carousel's screen changes.
		adView.setOnScreenChangeListener(pageControl);
		adView.setOnItemClickListener(new AdClickListener(this));

		adProgressBar = (ProgressBar) findViewById(R.id.ad_bar);

		themeMark = (ImageView) findViewById(R.id.theme_mark);
		lazyMark = (ImageView) findViewById(R.id.lazy_mark);
		vipMark = (ImageView) findViewById(R.id.vip_mark);
		myMark = (ImageView) findViewById(R.id.my_mark);
		probeMark = (ImageView) findViewById(R.id.probe_mark);

		guideController = new GuideHelperImpl(this);
		// A theme tap later hides the guide and also turns it off through setShowGuide(false).
		if (guideController.shouldShowGuide()) {
			guideController.showGuide();
		} else {
			guideController.hideGuide();
		}
	}

	// 初始化环境数据
	private void initData() {
		// The statistics agent is set up first, with an AdvertiseCallback that holds this
		// activity.
		StatisticsParams params = new StatisticsParams();
		params.setCallback(new AdvertiseCallback(this));
		StatisticsAgent.init(this, params);

		// dbHelper has to exist before refreshMarks runs in onResume; this holds because onCreate
		// runs first.
		dbHelper = new AppDatabaseHelper(getApplicationContext());
		// The DAO is created before loadAds because loadAdvertise does nothing at all when it is
		// null.
		if (advertiseDao == null) {
			advertiseDao = new AdvertiseDao(this);
		}

		// 初始化广告
		loadAds();

		handleIntent();

		requestServer();

		initProbe();

		new VipManager(this).checkVipExpiry();
	}

	private void loadAds() {
		// The ad spinner is shown before the load task is submitted to TaskExecutor.
		adProgressBar.setVisibility(View.VISIBLE);
		TaskExecutor.getInstance().execute(new AdvertiseLoadTask(this));
	}

	// 初始化探针信息
	private void initProbe() {
		probeManager = ProbeManager.getInstance(this);
		probeManager.startProbe(this, new HomeProbeCallback(this));
	}

	private void requestServer() {
		HttpRequestManager.requestConfig(this, new ServerCallback(this));
	}

	/**
	 * 网络状态检查
	 */
	final void checkNetwork() {
		// The request goes out only when AppUtils reports the network as not yet checked.
		if (!AppUtils.isNetworkChecked(getApplicationContext())) {
			HttpRequestManager.sendRequest(TAG, new NetworkCallback(this));
		}
	}

	/**
	 * 消息通知
	 */
	private void handleIntent() {
		Intent intent = getIntent();
		// The notification extra may be absent; its value is passed to ActionLauncher as read,
		// which may be null.
		if (intent != null) {
			ActionLauncher.handleNotification(this,
					(Notification) intent.getSerializableExtra("notification"));
		}
	}

	/**
	 * 更新标记
	 */
	final void refreshMarks() {
		MarkVisibility mark = dbHelper.getMarkVisibility();
		// With no stored MarkVisibility, every badge keeps its current visibility; otherwise each
		// flag maps to VISIBLE when true and GONE when false.
		if (mark != null) {
			if (mark.showTheme)
				themeMark.setVisibility(View.VISIBLE);
			else
				themeMark.setVisibility(View.GONE);

			if (mark.showLazy)
				lazyMark.setVisibility(View.VISIBLE);
			else
				lazyMark.setVisibility(View.GONE);

			if (mark.showVip)
				vipMark.setVisibility(View.VISIBLE);
			else
				vipMark.setVisibility(View.GONE);

			if (mark.showMy)
				myMark.setVisibility(View.VISIBLE);
			else
				myMark.setVisibility(View.GONE);

			if (mark.showProbe)
				probeMark.setVisibility(View.VISIBLE);
			else
				probeMark.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载广告数据
	 */
	final void loadAdvertise() {
		AppLog.log(TAG, "HomePage->onMessageLoadAdComplete.");
		if (advertiseDao != null) {
			// The cache is read first; the network is tried only when it returns a null or empty
			// list.
			advertises = advertiseDao.getAdvertises(4);
			if (advertises == null || advertises.size() <= 0) {
				// Up to three fetch attempts run on the calling thread, each reading the saved max
				// version afresh. An exception is only printed, and the loop moves on to the next
				// try.
				for (int i = 0; i < 3; i++) {
					long maxVer = AppUtils.getAdMaxVersion(HomeActivity.this);
					AdResponse response = null;
					try {
						response = AdRequester.getInstance().fetchAdvertises(HomeActivity.this, maxVer);
						if (response != null) {
							advertises = response.advertises;
						}
						AppLog.log(TAG, "fetchAdvertiseListTask, maxVer : "
								+ maxVer);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// On the first non-empty list, the server's maxVersion is stored for the next
					// request and the list is cached through a fresh AdvertiseDao. The loop then
					// stops.
					if (advertises != null && advertises.size() > 0) {
						AppUtils.setAdMaxVersion(this, response.maxVersion);
						// 缓存
						new AdvertiseDao(HomeActivity.this).saveAdvertises(advertises);
						break;
					}
				}
				// If all three tries fail, the cache is read once more.
				if (advertises == null || advertises.size() <= 0) {
					advertises = advertiseDao.getAdvertises(4);
				}
			}
			// Message 2 is sent whether or not any ads were found.
			homeHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 转换dp值
	 */
	public int dp(int val) {
		// Converts dp to pixels with DisplayUtil.dip2px; playSplashAnimation uses it for its 15 dp
		// offsets.
		return DisplayUtil.dip2px(this, val);
	}

	// ----------------------------------动画区-------------------------------------

	public void createAnimations() {
		// Each tile gets two 250 ms animations, one built with (0, -90) and one with (90, 0), and
		// onClick starts both at once. For the "my" tile, the (0, -90) one runs on the back layout
		// and the (90, 0) one on the face.
		themeAnim = new RotateAnimation3D(0, -90);
		themeAnim.setDuration(250);

		themeBackAnim = new RotateAnimation3D(90, 0);
		themeBackAnim.setDuration(250);

		entrustAnim = new RotateAnimation3D(0, -90);
		entrustAnim.setDuration(250);

		entrustBackAnim = new RotateAnimation3D(90, 0);
		entrustBackAnim.setDuration(250);

		vipAnim = new RotateAnimation3D(0, -90);
		vipAnim.setDuration(250);

		vipBackAnim = new RotateAnimation3D(90, 0);
		vipBackAnim.setDuration(250);

		myBackAnim = new RotateAnimation3D(0, -90);
		myBackAnim.setDuration(250);

		myAnim = new RotateAnimation3D(90, 0);
		myAnim.setDuration(250);

		probeAnim = new RotateAnimation3D(0, -90);
		probeAnim.setDuration(250);
		probeBackAnim = new RotateAnimation3D(90, 0);
		probeBackAnim.setDuration(250);
	}

	public void playSplashAnimation() {
		// Builds two flash sets. Each moves by dp(15) and -dp(15) while its alpha goes from 1 to
		// 0, linearly. The left set lasts 1000 ms and the right set 1100 ms.
		animationFactory = new AnimationFactory();
		LinearInterpolator mInterpolator = new LinearInterpolator();
		TranslateAnimation splashFlashAnimOne = animationFactory
				.createTranslateAnimation(0, dp(15), 0, -dp(15), 1000, 0, 1);
		AlphaAnimation splashFlashAlphaAnim = animationFactory.createAlphaAnimation(1, 0, 1000, 0,
				1);
		final AnimationSet splashFlashAnimationSetOne = animationFactory.createAnimationSet(
				null, null, splashFlashAnimOne, splashFlashAlphaAnim);
		splashFlashAnimationSetOne.setInterpolator(mInterpolator);
		// The left flash is hidden and not started here; only the right set starts now.
		leftFlashView.setVisibility(View.INVISIBLE);

		TranslateAnimation splashFlashAnimTwo = animationFactory
				.createTranslateAnimation(0, dp(15), 0, -dp(15), 1100, 0, 1);
		AlphaAnimation alphaanimTwo = animationFactory.createAlphaAnimation(1, 0, 1100, 0, 1);
		final AnimationSet animationSetTwo = animationFactory.createAnimationSet(null, null,
				splashFlashAnimTwo, alphaanimTwo);
		animationSetTwo.setInterpolator(mInterpolator);
		rightFlashView.startAnimation(animationSetTwo);
		// Each set's listener is handed the other set: set two's listener gets set one, and set
		// one's gets set two.
		animationSetTwo
				.setAnimationListener(new LeftFlashStarter(this, this,
						splashFlashAnimationSetOne));
		splashFlashAnimationSetOne
				.setAnimationListener(new RightFlashStarter(this,
						this, animationSetTwo));
	}

	// ----------------------------------功能实现-------------------------------------

	@Override
	public void onBackPressed() {
		// Back does not finish the activity directly; it shows ExitDialog, kept in a field so
		// onDestroy can dismiss it.
		exitDialog = new ExitDialog(this);
		exitDialog.show();
	}

	@Override
	public void onClick(final View v) {
		// Any tile tap counts as an action for the exit statistic, even a tap on an unlisted view
		// id.
		hasOpted = true;
		switch (v.getId()) {
		case R.id.home_entrust:
			entrustBackLayout.startAnimation(entrustBackAnim);
			entrustLayout.startAnimation(entrustAnim);
			// What happens after the flip is left to the listener set here, not done in this
			// method.
			entrustBackAnim
					.setAnimationListener(new EntrustAnimationListener(this,
							this));
			break;
		case R.id.home_my:
			myBackLayout.startAnimation(myBackAnim);
			myLayout.startAnimation(myAnim);
			final Intent intent = new Intent(HomeActivity.this,
					PersonalActivity.class);
			// With a null Handler, onReceiveResult runs on whatever thread sends the result. Any
			// result sent to the "finisher" extra finishes this activity, whatever its resultCode.
			ResultReceiver receiver = new ResultReceiver(null) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					finish();
				}
			};
			intent.putExtra("finisher", receiver);
			myAnim.setAnimationListener(new MyAnimationListener(this, this,
					intent));
			break;
		case R.id.home_theme:
			guideController.hideGuide();
			guideController.setShowGuide(false);
			themeLayout.startAnimation(themeAnim);
			themeBackLayout.startAnimation(themeBackAnim);
			themeAnim.setAnimationListener(new ThemeAnimationListener(this,
					this));
			break;
		case R.id.home_vip:
			vipLayout.startAnimation(vipAnim);
			vipBackView.startAnimation(vipBackAnim);
			vipAnim.setAnimationListener(new VipAnimationListener(this, this));
			break;
		case R.id.home_probe:
			probeLayout.startAnimation(probeAnim);
			probeBackView.startAnimation(probeBackAnim);
			probeAnim.setAnimationListener(new ProbeAnimationListener(this,
					this));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// 初始化UI
		initViews();

		// 初始化环境数据
		initData();

	}

	@Override
	protected void onDestroy() {
		if (exitDialog != null)
			exitDialog.dismiss();
		probeManager = null;
		// Releases the shared ImageFetcher before the exit statistic is sent.
		ImageFetcher.getInstance().release();
		if (hasOpted) {
			// 退出时有操作
			StatisticsAgent.onEvent(this, "app_has_opt");
		} else {
			// 退出时无操作
			StatisticsAgent.onEvent(this, "app_not_opt");
		}

		hasOpted = false;

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first, because handleIntent reads getIntent and would otherwise see
		// the old notification.
		setIntent(intent);
		handleIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;

		// 更新标记
		refreshMarks();

		// 如果达到播放开机动画
		if (AppUtils.isFlashEnabled(HomeActivity.this)
				&& AppUtils.isFlashDue(HomeActivity.this)) {
			animating = true;
			playSplashAnimation();
		} else {
			animating = false;
			leftFlashView.setVisibility(View.VISIBLE);
			rightFlashView.setVisibility(View.VISIBLE);
			leftFlashView.clearAnimation();
			rightFlashView.clearAnimation();

		}
		if (adView != null) {
			adView.reloadAds();
		}
		// Drops any tile animation left over from onClick, so returning to this screen shows no
		// half-finished flip.
		if (myBackLayout != null)
			myBackLayout.clearAnimation();
		if (myLayout != null)
			myLayout.clearAnimation();

		if (themeLayout != null)
			themeLayout.clearAnimation();
		if (themeBackLayout != null)
			themeBackLayout.clearAnimation();

		if (entrustLayout != null)
			entrustLayout.clearAnimation();
		if (entrustBackLayout != null)
			entrustBackLayout.clearAnimation();

		if (vipLayout != null)
			vipLayout.clearAnimation();
		if (vipBackView != null)
			vipBackView.clearAnimation();

		if (probeLayout != null)
			probeLayout.clearAnimation();
		if (probeBackView != null)
			probeBackView.clearAnimation();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears resumed and active, and cancels the requests tagged with TAG, such as the one
		// from checkNetwork.
		resumed = false;
		active = false;
		HttpRequestManager.cancelRequests(TAG);
	}

}
