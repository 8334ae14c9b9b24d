/*
 * Full-screen theme preview with a mute toggle and a "use" button. onCreate reads the theme by the
 * "styleDetailId" extra and closes at once if it is not stored. Otherwise it sets up the views,
 * sets the use button by ownership and loads the theme in the background with LoadThemeRunnable.
 * Tapping use either applies the theme straight away or runs a purchase flow first. Results go to
 * InfoMessageHandler as numeric codes, and finishApply applies the theme and broadcasts a list
 * refresh.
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
 * 风格预览
 *
 */
public class ThemeInfoActivity extends BaseActivity implements View.OnClickListener {

	static final String TAG = ThemeInfoActivity.class.getName();

	// UI 组件
	LinearLayout titleBar;
	FrameLayout previewContainer;
	private ImageView backButton;
	RelativeLayout useButton;
	ImageView useTextImage;
	private TextView muteButton;
	ImageView useIcon;
	ProgressBar useProgress;
	RelativeLayout previewRoot;

	// 数据
	StyleDetail styleDetail;
	ThemeManager orderManager;
	ThemeDao themeDao;

	ConfirmDialog pendingTask;
	ProgressDialog loadingDialog;


	MuteController muteController;

	Handler handler = new InfoMessageHandler(this);
	
	/**
	 * Single callback instance handed to the plugin helper for every preview call.
	 */
	PayCallback payCallback = new PayCallbackImpl(this);

	private void handleResult(int code) {
		// Code 60002 posts InfoErrorRunnable and also sends 1002; any other code sends 1005.
		if (60002 == code) {
			handler.post(new InfoErrorRunnable(ThemeInfoActivity.this));
			handler.sendEmptyMessage(1002);
		} else {
			handler.sendEmptyMessage(1005);
		}
	}


	private void startPurchase(String productId) {
		CallPluginHelper.getInstance(this).preview(productId, null, true, payCallback);
	}

	
	private void completePurchase(String signedData) {
		// The signed payment data is checked off the UI thread by InfoVerifyRunnable.
		TaskExecutor.getInstance().execute(new InfoVerifyRunnable(this, signedData));
	}

	private void loadTheme() {
		loadingDialog = DialogFactory.getInstance().showProgressDialog(this, getString(R.string.loading_theme), false);
		
		TaskExecutor.getInstance().execute(new LoadThemeRunnable(this));
	}

	// 完成主题应用
	final void finishApply() {
		muteController.reset();

		orderManager.apply(styleDetail.serverId, styleDetail.zipUrl);

		// Message 1004 is delayed 1500 ms after the apply call. The broadcast below is sent right
		// away.
		handler.sendEmptyMessageDelayed(1004, 1500);
		
		//发送广播，通知主题列表更新
		Intent intent = new Intent();
		intent.setAction("listviewupdate");
		sendBroadcast(intent);
	}


	// 选择免费主题或者VIP主题
	private void useThemeFlow() {
		String className = getIntent() != null ? getIntent().getStringExtra("theme_type") : null;

		// The "theme_type" extra holds the caller's class name. Coming from FreeThemeActivity, or
		// for themeType 2, uses the one-callback purchase; any other theme uses purchase(2, …)
		// with separate success and error callbacks.
		if (FreeThemeActivity.class.getName().equals(className)) {
			orderManager.purchase(styleDetail, new ThemeCallback(ThemeInfoActivity.this));
		} else {
			if (this.styleDetail.themeType == 2) {
				orderManager.purchase(styleDetail, new ThemeCallback(ThemeInfoActivity.this));
			} else {
				orderManager.purchase(2, styleDetail,
						new FreeSuccessCallback(ThemeInfoActivity.this), new FreeErrorCallback(ThemeInfoActivity.this));
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.debug("BaseGridActivity", "requestCode==>" + requestCode);
		AppLog.debug("BaseGridActivity", "resultCode==>" + resultCode);

		// Payment failures are caught here so muteController still gets the activity result below.
		try {
			String signedData = orderManager.handleActivityResult(requestCode, resultCode, data);
			if (!TextUtils.isEmpty(signedData)) {
				completePurchase(signedData);
			} else {
				AppLog.error("buyvip", "电信支付失败");
				handler.sendEmptyMessage(1002);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		muteController.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Intent intent = new Intent();
			// "themepayinit" is broadcast before the activity finishes.
			intent.setAction("themepayinit");
			sendBroadcast(intent);
			
			finish();
			break;
		case R.id.mute:
			muteController.toggle(muteButton);
			break;
		case R.id.use:
			StatisticsAgent.onEvent(this, "but_theme_info_use");

			// The button shows its pressed image and a spinner while the apply or purchase runs.
			useTextImage.setImageResource(R.drawable.theme_info_use_down);
			useProgress.setVisibility(View.VISIBLE);
			useIcon.setVisibility(View.INVISIBLE);

			// The "default_ios" theme and statuses 1, 2 and 3 skip purchase and apply directly.
			if ("default_ios".equals(styleDetail.serverId) || styleDetail.status == 1 || styleDetail.status == 2
					|| styleDetail.status == 3) {
				finishApply();
			} else {
				useThemeFlow();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_info);

		final String id = getIntent().getStringExtra("styleDetailId");
		themeDao = new ThemeDao(this);
		styleDetail = themeDao.findByServerId(id);
		// With no stored theme the activity finishes before any view or manager is set up, which
		// is why onDestroy null-checks them.
		if (styleDetail == null) {
			finish();

			AppLog.debug(TAG, "not the theme");
		} else {
			StatisticsAgent.onEvent(this, "page_theme_info", styleDetail.serverId, null);

			titleBar = (LinearLayout) findViewById(R.id.title_bar);
			previewContainer = (FrameLayout) findViewById(R.id.theme_preview);

			backButton = (ImageView) findViewById(R.id.back);
			muteButton = (TextView) findViewById(R.id.mute);
			useButton = (RelativeLayout) findViewById(R.id.use);
			useTextImage = (ImageView) findViewById(R.id.use_text);
			useProgress = (ProgressBar) findViewById(R.id.use_bar);
			useIcon = (ImageView) findViewById(R.id.use_icon);

			backButton.setOnClickListener(this);
			muteButton.setOnClickListener(this);
			useButton.setOnClickListener(this);

			muteController = new MuteController(this);

			orderManager = new ThemeManager(this);
			// init must run before isOwned. An owned theme gets a pressed, non-clickable button
			// with its icon shown.
			orderManager.init();
			if (orderManager.isOwned(styleDetail.serverId)) {
				useTextImage.setImageResource(R.drawable.theme_info_use_down);
				useProgress.setVisibility(View.GONE);
				useIcon.setVisibility(View.VISIBLE);
				useButton.setClickable(false);
			} else {
				useTextImage.setImageResource(R.drawable.theme_info_use);
				useProgress.setVisibility(View.GONE);
				useIcon.setVisibility(View.GONE);
				useButton.setClickable(true);
			}

			loadTheme();
			AppUtils.setNotifyFlag(getApplicationContext(), false);
		}
	}

	@Override
	protected void onDestroy() {
		if (pendingTask != null) {
			pendingTask.cancel();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		CallPluginHelper.getInstance(this).release();
		if (previewRoot != null) {
			previewRoot.destroyDrawingCache();
			previewRoot.removeAllViews();
			previewRoot = null;
		}
		if (muteController != null) {
			muteController.release();
			muteController.unregister();
		}
		super.onDestroy();
	}

}
