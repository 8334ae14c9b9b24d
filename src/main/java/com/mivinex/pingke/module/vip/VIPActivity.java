/*
 * Shows a purchase screen for three VIP tiers, indexed 0 to 2, where each tier has its own
 * day-count stepper, cost labels, expiry label and buy button, kept in parallel arrays. onCreate
 * wires the views, shows a progress dialog, requests the VIP list and sets up the VipManager.
 * bindVipList draws a loaded list, and saveVipExpiry copies expiry data into the stored UserInfo.
 * Stepper clicks change the day count and recompute the discounted cost into finalCosts. A buy
 * click passes that cost, the day count and selectedIndex to VipManager.pay, and onActivityResult
 * later activates the pending VIP id in the background and posts message codes to VipHandler.
 */
package com.mivinex.pingke.module.vip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreria.bobo.PingKeApp;
import com.talreria.bobo.R;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.DialogFactory;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.pingke.db.GiftRecordDao;
import com.mivinex.pingke.frame.activity.BaseActivity;
import com.mivinex.pingke.model.vo.LoginState;
import com.mivinex.pingke.model.vo.UserInfo;
import com.mivinex.pingke.model.vo.VipInfo;
import com.mivinex.pingke.module.lazy.EntrustActivity;
import com.mivinex.plugin.statistics.StatisticsAgent;

import java.text.SimpleDateFormat;
import java.util.List;

public class VIPActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed as the request tag to HttpRequestManager.requestVipList.
	 */
	protected static final String TAG = VIPActivity.class.getName();

	/**
	 * Created at the end of onCreate and initialised with the key "vippayinit".
	 */
	private PayInit payInit;
	/** vip图标 */
	private ImageView topImage;
	/** vip图标  */
	private int[] vipBadgeIcons = { R.drawable.viptop02, R.drawable.viptop03,
			R.drawable.viptop04 };
	/** 描述 */
	private TextView[] descViews = new TextView[3];
	/** 到期时间 */
	private TextView[] expirationViews = new TextView[3];
	/** 减少按钮 */
	private ImageView[] reduceButtons = new ImageView[3];
	/** 增加按钮 */
	private ImageView[] increaseButtons = new ImageView[3];
	/** 月数 */
	private TextView[] monthViews = new TextView[3];
	/** 不优惠显示 */
	private TextView[] buyCostViews = new TextView[3];
	/** 购买 */
	private Button[] dredgeButtons = new Button[3];
	/** 优惠布局 */
	private LinearLayout[] discountLayouts= new LinearLayout[3];
	/** 原价 */
	private TextView[] oldCostViews= new TextView[3];
	/** 现价 */
	private TextView[] newCostViews= new TextView[3];
	/** 最终费用 */
	private int[] finalCosts = new int[3];
	/** 每月的天数 */
	private final int DAYS_PER_MONTH = 30;

	/** showback，1时显示返回键，否则按返回键退出应用 */
	private int backMode = 0;

	/**
	 * Receives the codes 1001, 1002 and 1003 sent from onClick and onActivityResult.
	 */
	Handler handler = new VipHandler(this);
	/**
	 * Set by startPurchase and read back in onActivityResult, so the result is applied to the tier
	 * the user last tried to buy.
	 */
	private long pendingVipId = 0L;
	/**
	 * Despite its name, this holds the stepper's day count, for example 90. A buy click stores it
	 * so onActivityResult can reuse it.
	 */
	private int selectedMonths;

	LinearLayout msgLayout;
	private TextView msgText;

	private TextView lazyOldCost;
	private Button lazyDredgeButton;
	private RelativeLayout itemFrame04;

	AppDatabaseHelper userDbHelper;
	GiftRecordDao vipDbHelper;
	/** 用户信息 */
	UserInfo userInfo;
	long userId;

	/**
	 * 更新过期时间
	 * 
	 * @param index
	 *            下标（0：黄金vip,1:铂金vip,2:钻石vip）
	 * @param time
	 *            时间
	 */
	private void updateExpiration(int index, long time) {
		// The expiry date is shown only when it is still in the future. A zero, negative or past
		// time hides the label instead.
		long now = System.currentTimeMillis();
		if (time > 0 && time > now) {
			// A new formatter is built on each call, so the date is formatted in the device's
			// default time zone.
			String mTime = new SimpleDateFormat("yyyy.MM.dd").format(time);
			expirationViews[index].setText("过期时间(" + mTime + ")");
			expirationViews[index].setVisibility(View.VISIBLE);
			// This runs once per active tier, so when several tiers are active the badge shows the
			// one processed last. The button text is not restored in the else branch.
			topImage.setBackgroundResource(vipBadgeIcons[index]);
			dredgeButtons[index].setText("续费");
		} else {
			expirationViews[index].setVisibility(View.GONE);
		}
	}

	/**
	 * 激活Vip
	 * 
	 * @param vipId
	 *            vip标识
	 * @param months
	 *            购买月份
	 * @param payMobile
	 *            信息
	 */
	void activateVip(long vipId, int months, String payMobile) {
		// Marks the manager active locally before the server activation finishes.
		payManager.setActivated(true);
		// 60*60*24 is 86400 as an int, and multiplying by 1000L turns the product into a long.
		// Ninety days then come to 7,776,000,000 ms without int overflow.
		payManager.setExpireTime(System.currentTimeMillis() + 60 * 60 * 24 * 1000L * 90);
		// Activation runs on TaskExecutor, so it does not block the UI thread that called
		// onActivityResult.
		TaskExecutor.getInstance().execute(new ActivateTask(this, vipId, months, payMobile));
	}

	/**
	 * 减少月数
	 * 
	 * @param monthView
	 */
	private void reduceMonths(TextView monthView) {
		// The text is a day count that steps by DAYS_PER_MONTH with a floor of 30. For example,
		// "90" becomes "60", while "30" or any lower value is reset to "30".
		int months = Integer.parseInt(monthView.getText().toString());
		if (Integer.parseInt(monthView.getText().toString()) <= DAYS_PER_MONTH)
			monthView.setText("30");
		else
			monthView.setText((months -= DAYS_PER_MONTH) + "");

	}

	/**
	 * 更新费用显示
	 * 
	 * @param monthView
	 *            月数
	 * @param index
	 *            下标
	 */
	private void updateCostDisplay(TextView monthView, int index) {
		// The text is a day count, so months / 30 below gives whole months by integer division.
		// For example, 90 days gives 3.
		int months = Integer.parseInt(monthView.getText().toString());// 组合的天数
		// Reads vipList rather than the list passed to bindVipList, so vipList must already hold
		// at least index + 1 entries.
		VipInfo vipInfo = vipList.get(index);
		double discount = 1d;
		// A tier factor of zero or less leaves discount at 1, which means full price. Counts from
		// 31 to 59, and from 360 up, fall through to the voy factor.
		if (months <= DAYS_PER_MONTH) {// 30天以内
			discount = vipInfo.vom > 0 ? vipInfo.vom : discount;
		} else if (months >= 2 * DAYS_PER_MONTH && months < 6 * DAYS_PER_MONTH) {// 60-179天
			discount = vipInfo.vtm > 0 ? vipInfo.vtm : discount;
		} else if (months >= 6 * DAYS_PER_MONTH && months < 9 * DAYS_PER_MONTH) {// 180-269天
			discount = vipInfo.vsm > 0 ? vipInfo.vsm : discount;
		} else if (months >= 9 * DAYS_PER_MONTH && months < 12 * DAYS_PER_MONTH) {// 270-359天
			discount = vipInfo.vnm > 0 ? vipInfo.vnm : discount;
		} else {// 其他
			discount = vipInfo.voy > 0 ? vipInfo.voy : discount;
		}
		// 打折后的金额
		int finalCost = (int) (vipInfo.cost * (months / 30) * discount);
		//原价
		int oldCost=vipInfo.cost*(months/30);

		oldCostViews[index].setText(oldCost+"金币");
		newCostViews[index].setText(finalCost+"金币");

		// This value is the one startPurchase receives from onClick, so it must be refreshed every
		// time the day count changes.
		finalCosts[index] = finalCost;
		// 中划线
		oldCostViews[index].getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		

		// With the numbers above, 270 differs from 300, so the struck-through old price and the
		// new price are shown together. Equal prices show a single cost label.
		if(finalCost==oldCost) {//不优惠
			buyCostViews[index].setText(finalCost+"金币");
			buyCostViews[index].setVisibility(View.VISIBLE);
			discountLayouts[index].setVisibility(View.GONE);
		}
		else {
			buyCostViews[index].setVisibility(View.GONE);
			discountLayouts[index].setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 开始充值
	 * 
	 * @param vipInfo
	 * @param months
	 * @param cost
	 */
	private void startPurchase(VipInfo vipInfo, int months, int cost) {
		// 显示进度框
		showLoading();
		pendingVipId = vipInfo.id;
		payManager.pay(vipInfo.id, selectedIndex, months, cost, vipInfo.name,
				new PurchaseSuccessCallback(this, vipInfo.id, months),
				new PurchaseErrorCallback(this));
	}

	// 显示提示
	private void showMessage(String msg) {
		msgLayout = (LinearLayout) findViewById(R.id.msg_lly);
		msgText = (TextView) findViewById(R.id.vip_msg);
		msgLayout.setVisibility(View.VISIBLE);
		msgText.setText(msg);
		msgLayout.setOnClickListener(new MsgClickListener(this));

	}

	/**
	 * 绑定Vip信息
	 * 
	 * @param tempList
	 *            vip列表
	 */
	void bindVipList(List<VipInfo> tempList) {
		// Entry i fills the view arrays at position i, so the list may hold at most three entries,
		// or the arrays overflow.
		for (int i = 0; i < tempList.size(); i++) {
			VipInfo vipInfo = tempList.get(i);
			// This first guess uses the 30-day factor, and the int cast drops fractions. A result
			// of zero or less falls back to the full cost.
			int cost = (int) (vipInfo.cost * vipInfo.vom);// 打折后的金额
			cost = cost > 0 ? cost : vipInfo.cost;

			finalCosts[i] = cost;
			buyCostViews[i].setText(cost + "金币");
			// Overwrites finalCosts[i] set just above, using the stepper's current day count.
			updateCostDisplay(monthViews[i], i);
			// Turns literal backslash-n sequences from the server text into real line breaks.
			descViews[i].setText((vipInfo.desc).replace("\\n", "\n"));
			// The expiry slot follows vipInfo.type, not the list position. Types other than 0, 1
			// and 2 are skipped.
			if (vipInfo.type == 0) {
				updateExpiration(0, vipInfo.expTime);
			} else if (vipInfo.type == 1) {
				updateExpiration(1, vipInfo.expTime);
			} else if (vipInfo.type == 2) {
				updateExpiration(2, vipInfo.expTime);
			}
		}
		// Closes the dialog opened by loadData. This assumes progressDialog is non-null, which
		// showLoading ensures.
		progressDialog.cancel();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		//标题栏
		initTitle(this);
		// customTitle becomes usable after initTitle, and handleIntentExtras depends on it later.
		customTitle.setTitleText("尊享VIP");

		topImage = (ImageView) findViewById(R.id.vip_top_img);// vip图标

		descViews[0] = (TextView) findViewById(R.id.vip_gold_desc);
		descViews[1] = (TextView) findViewById(R.id.vip_birkin_desc);
		descViews[2] = (TextView) findViewById(R.id.vip_diamond_desc);

		expirationViews[0] = (TextView) findViewById(R.id.gold_expiration_time);// 黄金vip
		expirationViews[1] = (TextView) findViewById(R.id.birkin_expiration_time);// 铂金vip
		expirationViews[2] = (TextView) findViewById(R.id.diamond_expiration_time);// 钻石vip

		reduceButtons[0] = (ImageView) findViewById(R.id.goldbuy_month_reduce);// 黄金vip减少
		reduceButtons[1] = (ImageView) findViewById(R.id.birkinbuy_month_reduce);// 铂金vip减少
		reduceButtons[2] = (ImageView) findViewById(R.id.diamondbuy_month_reduce);// 钻石vip减少
		for (int i = 0; i < reduceButtons.length; i++) {
			reduceButtons[i].setOnClickListener(this);
		}

		increaseButtons[0] = (ImageView) findViewById(R.id.goldbuy_month_increase);// 黄金vip增加
		increaseButtons[1] = (ImageView) findViewById(R.id.birkinbuy_month_increase);// 铂金vip增加
		increaseButtons[2] = (ImageView) findViewById(R.id.diamondbuy_month_increase);// 钻石vip增加
		for (int i = 0; i < increaseButtons.length; i++) {
			increaseButtons[i].setOnClickListener(this);
		}

		monthViews[0] = (TextView) findViewById(R.id.gold_vip_month);// 黄金月份
		monthViews[1] = (TextView) findViewById(R.id.birkin_vip_month);// 铂金月份
		monthViews[2] = (TextView) findViewById(R.id.diamond_vip_month);// 钻石月份

		buyCostViews[0] = (TextView) findViewById(R.id.goldvip_buy_cost);// 黄金费用
		buyCostViews[1] = (TextView) findViewById(R.id.birkinvip_buy_cost);// 铂金费用
		buyCostViews[2] = (TextView) findViewById(R.id.diamondvip_buy_cost);// 钻石费用

		discountLayouts[0]=(LinearLayout) findViewById(R.id.goldvip_discount_cost);
		discountLayouts[1]=(LinearLayout)findViewById(R.id.birkinvip_discount_cost);
		discountLayouts[2]=(LinearLayout)findViewById(R.id.diamondvip_discount_cost);
		
		oldCostViews[0]=(TextView)findViewById(R.id.goldvip_buy_oldcost);
		oldCostViews[1]=(TextView)findViewById(R.id.birkinvip_buy_oldcost);
		oldCostViews[2]=(TextView)findViewById(R.id.diamondvip_buy_oldcost);
		
		newCostViews[0]=(TextView)findViewById(R.id.goldvip_buy_newcost);
		newCostViews[1]=(TextView)findViewById(R.id.birkinvip_buy_newcost);
		newCostViews[2]=(TextView)findViewById(R.id.diamondvip_buy_newcost);
		
		dredgeButtons[0] = (Button) findViewById(R.id.goldvip_dredge);// 黄金开通
		dredgeButtons[1] = (Button) findViewById(R.id.birkinvip_dredge);// 铂金开通
		dredgeButtons[2] = (Button) findViewById(R.id.diamondvip_dredge);// 钻石开通
		for (int i = 0; i < dredgeButtons.length; i++) {
			dredgeButtons[i].setOnClickListener(this);
		}

		lazyOldCost = (TextView) findViewById(R.id.lazy_old_cost);
		lazyOldCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		lazyDredgeButton = (Button) findViewById(R.id.lazy_dredge);
		lazyDredgeButton.setOnClickListener(this);

		itemFrame04 = (RelativeLayout) findViewById(R.id.vip_item_frame04);
		// Shown by default. handleIntentExtras may hide it again, so it must run after this
		// method.
		itemFrame04.setVisibility(View.VISIBLE);
	}

	/**
	 * 保存VIP到期信息
	 * 
	 * @param vipInfos
	 *            vip数据
	 */
	void saveVipExpiry(List<VipInfo> vipInfos) {
		// userInfo is loaded in onCreate. When no stored user is found, nothing is written.
		if (userInfo == null) {
			return;
		}
		for (int i = 0; i < vipInfos.size(); i++) {
			VipInfo vipInfo = vipInfos.get(i);
			if (vipInfo.type == 0) {
				userInfo.goldExpTime = vipInfo.expTime;
				userInfo.goldVip = vipInfo.isVip;
			} else if (vipInfo.type == 1) {
				userInfo.birkinExpTime = vipInfo.expTime;
				userInfo.birkinVip = vipInfo.isVip;
			} else if (vipInfo.type == 2) {
				userInfo.diamondExpTime = vipInfo.expTime;
				userInfo.diamondVip = vipInfo.isVip;
			}
		}
		// Persists all three tiers' expiry times and flags in one save.
		vipDbHelper.saveUserInfo(userInfo);
	}

	/**
	 * 处理Intent属性
	 */
	private void handleIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("showback")) {
				// Any value other than 1 leaves backMode in the exit mode used by onBackPressed.
				backMode = extras.getInt("showback");
				if (backMode == 1) {
					customTitle.setLeftVisibility(View.VISIBLE);
				}
			}
			// hidelazy为1时隐藏该项
			if (extras.containsKey("hidelazy")
					&& extras.getInt("hidelazy") == 1) {
				itemFrame04.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 读取本地状态，需要时显示提示
	 */
	private void loadUserInfo() {
		// The helper is kept in a field but is only read here.
		userDbHelper = new AppDatabaseHelper(getApplicationContext());
		LoginState loginState = userDbHelper.getLoginState();
		if (loginState == null) {
			return;// 状态为空
		}
		if (loginState.showMsg) {// 需要显示提示
			showMessage(loginState.msg);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		showLoading();
		fetchVipList();
	}

	/**
	 * 显示进度框
	 */
	private void showLoading() {
		// Cancels any earlier dialog before replacing the reference, so a new load does not leave
		// an old dialog orphaned.
		if (progressDialog != null)
			progressDialog.cancel();
		progressDialog = DialogFactory.getInstance().createProgressDialog(this,
				getString(R.string.loading), true);
	}

	/**
	 * 请求数据
	 */
	private void fetchVipList() {
		HttpRequestManager.requestVipList(TAG, new VipListCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-empty return value means the payment went through. Its text is passed on as
		// payMobile.
		String payMobile = payManager.parseActivityResult(requestCode, resultCode, data);
		if (!TextUtils.isEmpty(payMobile)) {
			// Uses the id and day count saved when the buy button was clicked.
			activateVip(pendingVipId, selectedMonths, payMobile);
			handler.sendEmptyMessage(1003);
		} else {
			AppLog.log("buyvip", "电信支付失败");
		}
		// Sent on both success and failure, after the 1003 code on success.
		handler.sendEmptyMessage(1002);
	}

	@Override
	public void onBackPressed() {
		/** showback为1时直接返回，否则广播退出应用 */
		if (backMode == 1) {
			super.onBackPressed();
		} else {
			// super is not called here, so the activity itself is not finished by this press.
			Intent pushIntent = new Intent();
			pushIntent.setAction("appexitaction");
			sendBroadcast(pushIntent);
		}
	}

	/** 当前选项（下标） */
	int selectedIndex;

	@Override
	public void onClick(View v) {
		/* 防止未加载数据报错 */
		if (vipList == null || vipList.size() <= 0) {
			// Every button, including the entrust entry, is ignored until a non-empty vipList
			// exists. Only code 1001 is posted.
			handler.sendEmptyMessage(1001);
		} else {
			switch (v.getId()) {
			/* 黄金类型 > 减少月数按钮点击事件 */
			case R.id.goldbuy_month_reduce:
				reduceMonths(monthViews[0]);
				updateCostDisplay(monthViews[0], 0);
				break;
			/* 黄金类型 > 增加月数按钮点击事件 */
			case R.id.goldbuy_month_increase:
				int months = Integer.parseInt(monthViews[0].getText()
						.toString());// 月数
				// There is no upper bound, so repeated clicks keep adding 30 days.
				monthViews[0].setText((months + DAYS_PER_MONTH) + "");// 自加
				updateCostDisplay(monthViews[0], 0);
				break;
			/* 黄金类型 > 开通按钮点击事件 */
			case R.id.goldvip_dredge:
				// Stored in a field because onActivityResult needs it after the payment activity
				// returns.
				selectedMonths = Integer
						.parseInt(monthViews[0].getText().toString());// 月数
				// 开通
				selectedIndex = 0;
				// selectedIndex is set first because startPurchase passes it to pay. finalCosts[0]
				// holds the cost last computed for this tier.
				startPurchase(vipList.get(0), selectedMonths, finalCosts[0]);
				break;
			/* 铂金类型 > 减少月数按钮点击事件 */
			case R.id.birkinbuy_month_reduce:
				reduceMonths(monthViews[1]);
				updateCostDisplay(monthViews[1], 1);
				break;
			/* 铂金类型 > 增加月数按钮点击事件 */
			case R.id.birkinbuy_month_increase:
				int xmonths = Integer
						.parseInt(monthViews[1].getText().toString());
				monthViews[1].setText((xmonths + DAYS_PER_MONTH) + "");
				updateCostDisplay(monthViews[1], 1);
				break;
			/* 铂金类型 > 开通按钮点击事件 */
			case R.id.birkinvip_dredge:
				selectedMonths = Integer
						.parseInt(monthViews[1].getText().toString());// 月数
				selectedIndex = 1;
				startPurchase(vipList.get(1), selectedMonths, finalCosts[1]);
				break;
			/* 钻石类型 > 减少月数按钮点击事件 */
			case R.id.diamondbuy_month_reduce:
				reduceMonths(monthViews[2]);
				updateCostDisplay(monthViews[2], 2);
				break;
			/* 钻石类型 > 增加月数按钮点击事件 */
			case R.id.diamondbuy_month_increase:
				int cmonths = Integer
						.parseInt(monthViews[2].getText().toString());
				monthViews[2].setText((cmonths + DAYS_PER_MONTH) + "");
				updateCostDisplay(monthViews[2], 2);
				break;
			/* 钻石类型 > 开通按钮点击事件 */
			case R.id.diamondvip_dredge:
				selectedMonths = Integer
						.parseInt(monthViews[2].getText().toString());// 月数
														
				selectedIndex = 2;
				startPurchase(vipList.get(2), selectedMonths, finalCosts[2]);
				break;
			/* 打开托管页面 */
			case R.id.lazy_dredge:
				Intent mIntent = new Intent(this, EntrustActivity.class);
				// Opens the entrust screen without passing any data.
				startActivity(mIntent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.activity_vip_pingke);
		// Records a page-view event under the key "page_vip".
		StatisticsAgent.onEvent(this, "page_vip");
		// 创建支付管理类
		payManager = new VipManager(this, getParent());
		// 初始化视图
		initViews();
		// 加载数据
		loadData();
		// Runs after loadData, so the VIP list request is already under way while the manager
		// starts.
		payManager.init();
		payManager.start();
		// 显示提示
		loadUserInfo();
		vipDbHelper = new GiftRecordDao(PingKeApp.getAppContext());
		userId = AppUtils.getUserId(PingKeApp.getAppContext());
		// Loaded after loadData starts the request, and saveVipExpiry checks it for null.
		userInfo = vipDbHelper.getUserInfo(userId);
		// 处理Intent
		handleIntentExtras();
		
		payInit = new PayInit(this, this);
		payInit.init("vippayinit");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMsgNum(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses a visible dialog so it is not left attached to a stopped activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/** VIP列表数据 */
	List<VipInfo> vipList;
	/** 进度加载 */
	ProgressDialog progressDialog;
	/** VIP管理器 */
	VipManager payManager;

}
