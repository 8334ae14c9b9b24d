/*
 * Shows one stored theme, looked up by the "styleDetailId" extra, and lets the user apply it or
 * buy it. onCreate reads the StyleDetail from ThemeDao and finishes at once if there is none.
 * Otherwise it wires the views, creates MuteController and ThemeManager, sets the use button by
 * whether the theme is already current, and starts a background detail load. A click on the use
 * button either applies the theme or starts a purchase. Payment results come back through
 * onActivityResult and the pay callback, and progress is reported as numbered messages to the
 * shared handler.
 */
package com.mivinex.pingke.module.theme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.DialogFactory;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.frame.activity.BaseActivity;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.plugin.call.CallPluginHelper;
import com.mivinex.plugin.call.PayCallback;
import com.mivinex.plugin.statistics.StatisticsAgent;

/**
 * 主题信息详情界面
 */
public class ThemeVerifyActivity extends BaseActivity implements View.OnClickListener{
	
	final static String logTag = ThemeVerifyActivity.class.getName();
	
	RelativeLayout previewContainer;
	
	ProgressDialog progressDialog;
	
	/**
	 * Set only in onCreate; when it is null the activity finishes before any view or helper field
	 * is assigned, so every other method assumes it is non-null.
	 */
	StyleDetail styleDetail;
	
	TextView useText;
	ProgressBar useBar;
	ImageView useIcon;
	FrameLayout themePreview;
	LinearLayout titleBar;
	RelativeLayout useButton;
	private TextView themeName;
	private TextView muteButton;
	private ImageView backButton;
	private TextView themeInfo;
	private TextView cancelButton;
	/**
	 * Despite the field name this is a MuteController; it toggles mute, receives every activity
	 * result and is released in onDestroy.
	 */
	MuteController payHelper;
	ThemeManager themeManager;
	ThemeDao styleDb;
	ConfirmDialog timer;
	
	/**
	 * Receives the numeric codes sent below (1002, 1004, 1005); what each code does is decided
	 * inside ThemeVerifyHandler.
	 */
	Handler handler = new ThemeVerifyHandler(this);
	
	private PayCallback payCallback = new ThemePayCallback(this);

	/**
	 * Only code 60002 counts as success. It posts PayResultRunnable first and then queues 1002, so
	 * both run in that order on the handler's thread. Any other code, such as 0, queues 1005 only.
	 */
	void handlePayCode(final int intFlag) {
		if (60002 == intFlag) {
			handler.post(new PayResultRunnable(this));
			handler.sendEmptyMessage(1002);
		} else {
			handler.sendEmptyMessage(1005);
		}
	}

	/**
	 * The plugin reports the outcome asynchronously through payCallback rather than through a
	 * return value.
	 */
	private void startPay(String configId) {
		CallPluginHelper.getInstance(this).pay(configId, null,
				AppUtils.getPayInfo(this.getApplicationContext()), payCallback);
	}

	/**
	 * The order check runs on the shared TaskExecutor so the network or database work stays off
	 * the UI thread.
	 */
	private void checkOrder(final String oderid) {
		TaskExecutor.getInstance().execute(new OrderCheckTask(this, oderid));

	}
	
	/**
	 * The dialog is kept in progressDialog so onDestroy can dismiss it if the activity closes
	 * before ThemeDetailLoadTask finishes.
	 */
	private void loadTheme(){
		progressDialog = DialogFactory.getInstance().showProgressDialog(this, this.getString(R.string.loading_theme), false);
		TaskExecutor.getInstance().execute(new ThemeDetailLoadTask(this));
	}

	/**
	 * Message 1004 is delayed by 1500 ms, which gives apply time to start before the handler
	 * reacts.
	 */
	final void applyTheme() {
		payHelper.reset();
		themeManager.apply(styleDetail.serverId, styleDetail.zipUrl);
		handler.sendEmptyMessageDelayed(1004, 1500);
	}

	/**
	 * Takes the free path when the caller passed FreeThemeActivity's class name as "theme_type" or
	 * when themeType is 2. For example, themeType 1 with no extra calls purchase with code 2 and
	 * separate success and failure callbacks.
	 */
	private void purchaseTheme() {
		boolean recordPay = false;
		String type = null;
		if(getIntent() != null){
			type = getIntent().getStringExtra("theme_type");
		}
		if(FreeThemeActivity.class.getName().equals(type) || styleDetail.themeType == 2){
			recordPay = true;
		}
		if(!recordPay){
			themeManager.purchase(2, styleDetail, new BuySuccessCallback(this), new BuyFailCallback(this));
		}else {
			themeManager.purchase(styleDetail, new FreeThemeCallback(this));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.debug("BaseGridActivity", "requestCode==>" + requestCode);
		AppLog.debug("BaseGridActivity", "resultCode==>" + resultCode);
		// A thrown exception is only printed, so payHelper below still receives the result.
		try {
			String oderid = themeManager.handleActivityResult(requestCode, resultCode, data);
			// A null or empty order id is treated as a failed payment and reported with message
			// 1002.
			if (!TextUtils.isEmpty(oderid)){
				checkOrder(oderid);
			}else{
				AppLog.error("buyvip", "电信支付失败");
				handler.sendEmptyMessage(1002);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		payHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.theme_cancel:
			super.finish();
			break;
		case R.id.mute:
			payHelper.toggle(muteButton);
			break;
		// The button switches to the in-use text and spinner before the branch runs, so the user
		// sees progress on both the apply path and the purchase path.
		case R.id.use:
			StatisticsAgent.onEvent(this, "but_theme_info_use");
			useText.setText("正在使用");
			useBar.setVisibility(View.VISIBLE);
			useIcon.setVisibility(View.INVISIBLE);
			// "default_ios" is applied without any status check. Any other theme is applied only
			// when its status is 1, 2 or 3 and is purchased otherwise.
			if(!"default_ios".equals(styleDetail.serverId)){
				if(styleDetail.status == 1 || styleDetail.status == 2 || styleDetail.status == 3){
					applyTheme();
				}else {
					purchaseTheme();
				}
			} else {
				applyTheme();
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_details2);
		String styleDetailId = getIntent().getStringExtra("styleDetailId");
		styleDb = new ThemeDao(this);
		
		styleDetail = styleDb.findByServerId(styleDetailId);
		
		// finish() does not return early, so the log line still runs; all setup below is skipped
		// for a missing theme.
		if(styleDetail == null){
			finish();
			AppLog.debug(logTag, "not the theme");
		}else{
			StatisticsAgent.onEvent(this, "page_theme_info", styleDetail.serverId, null);
			titleBar = (LinearLayout) findViewById(R.id.title_bar);
			themePreview = (FrameLayout) findViewById(R.id.theme_preview);
			backButton = (ImageView) findViewById(R.id.back);
			muteButton = (TextView) findViewById(R.id.mute);
			useButton = (RelativeLayout) findViewById(R.id.use);
			useText = (TextView) findViewById(R.id.use_text);
			useBar = (ProgressBar) findViewById(R.id.use_bar);
			useIcon = (ImageView) findViewById(R.id.use_icon);
			backButton.setOnClickListener(this);
			muteButton.setOnClickListener(this);
			useButton.setOnClickListener(this);
			themeInfo = (TextView) findViewById(R.id.theme_info);
			themeName = (TextView) findViewById(R.id.theme_name);
			cancelButton =  (TextView) findViewById(R.id.theme_cancel);
			cancelButton.setOnClickListener(this);
			
			// The same price value is printed on both sides of the '='.
			themeInfo.setText(styleDetail.price+"金币="+styleDetail.price+"元 (永久使用)");
			themeName.setText(styleDetail.title);
			
			payHelper = new MuteController(this);
			themeManager = new ThemeManager(this);
			// init runs before isCurrentTheme is queried.
			themeManager.init();
			
			// When this theme is already current, the button is made unclickable so it cannot be
			// applied or bought again.
			if(themeManager.isCurrentTheme(styleDetail.serverId)){
				useText.setText("正在使用");
				useBar.setVisibility(View.GONE);
				useIcon.setVisibility(View.VISIBLE);
				useButton.setClickable(false);
			}else{
				useText.setText("立即购买");
				useBar.setVisibility(View.GONE);
				useIcon.setVisibility(View.GONE);
				useButton.setClickable(true);
			}
			
			loadTheme();
			AppUtils.setNotifyFlag(this.getApplicationContext(), false);
		}
	}

	@Override
	protected void onDestroy() {
		// Each helper is null-checked because onCreate may have finished before creating it;
		// payHelper is released and then unregistered.
		if (timer != null)
			timer.cancel();
		if (progressDialog != null)
			progressDialog.dismiss();
		CallPluginHelper.getInstance(this).release();
		if (previewContainer != null) {
			previewContainer.destroyDrawingCache();
			previewContainer.removeAllViews();
			previewContainer = null;
		}
		if (payHelper != null) {
			payHelper.release();
			payHelper.unregister();
		}
		super.onDestroy();
	}

}
