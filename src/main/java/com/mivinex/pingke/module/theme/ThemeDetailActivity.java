/*
 * Shows one theme's details (title, type, price, preview images, size) and a single status button
 * whose look and click listener follow the theme's state. onCreate sets up the views, then
 * loadDetail reads the record by the "styleDetailId" extra from ThemeDao, or runs
 * LoadDetailRunnable on TaskExecutor when it is not stored; bindDetail fills the views and calls
 * refreshStatus. Purchase, download and apply steps report progress by sending msg* codes to the
 * DetailMessageHandler in handler. Delayed apply and download steps run as tasks on the single
 * timer.
 */
package com.mivinex.pingke.module.theme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.ImageLoaderHolder;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.DialogFactory;
import com.mivinex.pingke.common.util.FileChecksum;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.plugin.statistics.StatisticsAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 风格详情
 */

public class ThemeDetailActivity extends BaseTitleActivity implements View.OnClickListener {

	static final String TAG = ThemeDetailActivity.class.getName();

	// 消息定义
	final int msgSetup = 4;
	/**
	 * Message codes sent to handler; the ones without private are reachable from other classes in
	 * this package.
	 */
	private final int msgStart = 1;
	private final int msgApplied = 5;
	final int msgDownloaded = 7;
	protected final int msgFailed = 8;
	final int msgDone = 9;
	final int msgProgress = 10;
	private final int msgWaiting = 11;
	private final int msgRetry = 12;

	// UI 控件
	private TextView titleText, typeText, priceText;
	private LinearLayout statusLayout;
	NetworkImageView previewImage1, previewImage2;
	TextView statusText;
	TextView sizeText;
	private Button displayButton;
	private LinearLayout previewLayout;
	private TextView plusMeiliText;
	/**
	 * Pixel height for the preview area: screen height minus 230dp, set in initViews.
	 */
	int previewHeight;
	private int screenHeight;
	// 数据模型
	StyleDetail styleDetail;
	private List<String> pictureUrls;
	ThemeManager orderManager;
	/**
	 * Created in onCreate before loadDetail, which needs it for the first lookup.
	 */
	ThemeDao themeDao = null;

	ConfirmDialog pendingTask;

	// 加载对话框
	ProgressDialog progressDialog;

	// 延时任务定时器
	Timer timer = new Timer();

	private ImageLoaderHolder imageCache;

	Handler handler = new DetailMessageHandler(this);

	// 判断下载的历史资源是否有效
	private void prepareTheme(StyleDetail styleDetail) {
		// A verified archive at zipUrl skips the download: the retry message is sent and
		// ApplyThemeTask runs after 1000 ms. Otherwise the archive is downloaded with auto-apply
		// on, and any failure there is only printed.
		if (FileChecksum.verify(styleDetail.zipUrl, styleDetail.themeMd5Code)) {
			handler.sendEmptyMessage(msgRetry);
			timer.schedule(new ApplyThemeTask(ThemeDetailActivity.this, styleDetail), 1000);
		} else {
			try {
				downloadTheme(styleDetail, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void verifyPurchase(StyleDetail styleDetail, String verifyInfo) {
		// Verification runs off the UI thread on the shared TaskExecutor.
		TaskExecutor.getInstance().execute(new ThemeGridAdapter(this, styleDetail, verifyInfo));
	}

	// 应用主题
	void applyTheme(StyleDetail styleDetail, boolean isAutoApply) {
		if (styleDetail != null) {
			// Only the field copy is marked status 3, not the parameter, so refreshStatus sees the
			// applied state even when a different StyleDetail was passed in.
			StatisticsAgent.onEvent(this, "use_theme", styleDetail.serverId, null);
			orderManager.apply(styleDetail.serverId, styleDetail.zipUrl);

			if (this.styleDetail != null) {
				this.styleDetail.status = 3;
			}

			// Both messages go to the same handler in this order, so msgStart is handled before
			// msgApplied; msgApplied carries isAutoApply as a Boolean in obj.
			handler.sendEmptyMessage(msgStart);
			Message message = new Message();
			message.what = msgApplied;
			message.obj = isAutoApply;
			handler.sendMessage(message);
		}
	}

	// 下载主题
	final void downloadTheme(StyleDetail styleDetail, boolean isAutoApply) throws IOException {
		// The "default_ios" theme has no archive to fetch and is applied at once.
		if ("default_ios".equals(styleDetail.serverId)) {
			applyTheme(styleDetail, isAutoApply);
		} else {
			orderManager.updateStatus(styleDetail.serverId, 1);
			long downloadId = BitmapLoader.downloadFile(this, styleDetail.zipUrl,
					styleDetail.themeMd5Code);
			// A download id above zero means the download was queued. DownloadThemeTask then
			// starts after 1000 ms when auto-applying and at once otherwise. Zero or a negative id
			// reports msgFailed.
			if (downloadId > 0) {
				handler.sendEmptyMessage(msgRetry);
				timer.schedule(new DownloadThemeTask(ThemeDetailActivity.this, styleDetail, isAutoApply),
						isAutoApply ? 1000 : 0);
			} else {
				handler.sendEmptyMessage(msgFailed);
			}
		}
	}

	// 显示 loading 对话框
	final void showLoadingDialog() {
		progressDialog = DialogFactory.getInstance().showProgressDialog(this, getString(R.string.loading), true);
	}

	// 处理请求错误码
	final void handleRequestError(int code) {
		// Code 60002 is handled by posting ErrorRetryRunnable; every other code becomes msgFailed.
		if (60002 == code) {
			handler.post(new ErrorRetryRunnable(ThemeDetailActivity.this));
		} else {
			handler.sendEmptyMessage(msgFailed);
		}
	}

	// dp 转换为对应的像素
	final int dpToPx(int dp) {
		return BitmapLoader.dip2px(this, dp);
	}

	// 显示指导页
	private void showGuide() {
		RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.guide_detail, null);

		relativeLayout.setOnClickListener(new GuideDismissListener(this, relativeLayout));
		// The guide is added only if the preview layout already has a child, because the hand and
		// arrow positions are measured from that child.
		View view = previewLayout.getChildAt(0);
		if (view != null) {
			ImageView hand = (ImageView) relativeLayout.findViewById(R.id.guide_hand);
			RelativeLayout.LayoutParams handLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			int previewImgHeight = (int) (previewHeight * 0.7);// 预览图高度

			// Example: with previewHeight 1000 px the hand sits 700 px plus 90dp from the top, and
			// 15dp left of the child's centre.
			handLayoutParams.topMargin = BitmapLoader.dip2px(this, 90) + previewImgHeight;
			handLayoutParams.leftMargin = view.getWidth() / 2 - BitmapLoader.dip2px(this, 15);
			hand.setLayoutParams(handLayoutParams);

			ImageView arrow = (ImageView) relativeLayout.findViewById(R.id.guide_arrow_right);
			RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			arrowLayoutParams.topMargin = BitmapLoader.dip2px(this, 95) + view.getHeight();
			arrowLayoutParams.leftMargin = view.getWidth() - BitmapLoader.dip2px(this, 35);
			arrow.setLayoutParams(arrowLayoutParams);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			addToParentView(relativeLayout, layoutParams);
		}
	}

	// 显示主题大小
	private void showSize() {
		sizeText.setVisibility(TextView.VISIBLE);
		int themeSizeKB = 0;

		if (styleDetail != null) {
			// Integer division rounds down. A 2047-byte archive shows "(1kb)", and anything under
			// 1024 bytes gives 0, which leaves the text empty.
			themeSizeKB = styleDetail.themeZipSize / 1024;
		}

		String sizeTextString = "";

		if (themeSizeKB != 0) {
			sizeTextString = "(" + themeSizeKB + "kb)";
		}

		sizeText.setText(sizeTextString);
	}

	// 显示免费按钮
	private void showFreeButton() {
		setStatusButton(R.drawable.select_free_but, getString(R.string.free), new FreeClickListener(this));
	}

	private void showStrikeFreeButton() {
		// setFlags replaces every paint flag, so anti-aliasing is set again next to
		// strike-through.
		priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		showFreeButton();
	}

	// 显示购买按钮
	private void showCoinButton() {
		setStatusButton(R.drawable.select_gold_but, String.valueOf(styleDetail.price) + getString(R.string.coin),
				new CoinClickListener(this));
	}

	private void showIntegralButton() {
		setStatusButton(R.drawable.select_gold_but, String.valueOf(styleDetail.integral) + "积分", new IntegralClickListener(this));
	}
	
	// 显示过期按钮
	private void markExpiredTheme() {
		showCoinButton();

		themeDao.markExpired(styleDetail.serverId);
	}

	// 显示使用按钮
	private void showUseButton() {
		try {
			sizeText.setVisibility(TextView.GONE);
			setStatusButton(R.drawable.select_use_but, getString(R.string.use), new UseClickListener(this));
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示正在使用按钮
	private void showInUseButton() {
		sizeText.setVisibility(TextView.GONE);
		// A null listener takes away any earlier click action, so the in-use button does nothing
		// when tapped.
		setStatusButton(R.drawable.shape_isuse_but, getString(R.string.have_use2), null);
	}

	// 显示应用按钮
	private void showApplyButton() {
		sizeText.setVisibility(TextView.GONE);
		setStatusButton(R.drawable.select_use_but, getString(R.string.use), new ApplyClickListener(this));
	}

	/**
	 * Every button variant goes through here, so background, label and listener always change
	 * together.
	 */
	private void setStatusButton(int resId, CharSequence text, View.OnClickListener listener) {
		statusLayout.setBackgroundResource(resId);
		statusText.setText(text);
		statusLayout.setOnClickListener(listener);
	}

	// 刷新状态
	final void refreshStatus() {
		try {

			statusText.setTextColor(Color.parseColor("#ffffff"));
			statusText.setShadowLayer(1, 1, 1, Color.parseColor("#55000000"));  
			
			// Status 0 chooses by type. themeType 2 shows the points button. Otherwise buyType 0
			// shows free, buyType 1 shows free with the price struck through, and any other
			// buyType shows coins when price > 0 and free when it is not.
			if (this.styleDetail.status == 0) {
				if (this.styleDetail.themeType == 2) {
					showIntegralButton();
				} else {
					if (this.styleDetail.buyType == 0) {
						showFreeButton();
					} else if (this.styleDetail.buyType == 1) {
						showStrikeFreeButton();
					} else if (this.styleDetail.price > 0) {
						showCoinButton();
					} else {
						showFreeButton();
					}
				}
			} else if (this.styleDetail.status == 1 || this.styleDetail.status == 2) {
				// Only buyType 1 can expire. expiredTime is compared in milliseconds, and 0 means
				// no expiry.
				if (this.styleDetail.buyType == 1 && 0 < styleDetail.expiredTime
						&& styleDetail.expiredTime < System.currentTimeMillis()) {
					markExpiredTheme();
				} else {
					boolean isDownloaded = false;

					// The local archive counts as downloaded only if its MD5 matches themeMd5Code.
					// A read error leaves it false, which shows the Use button instead of Apply.
					File file = new File(AppConstants.THEME_DIR
							+ BitmapLoader.getFileNameFromUrl(this.styleDetail.zipUrl));
					try {
						isDownloaded = FileChecksum.md5(file).equals(this.styleDetail.themeMd5Code);
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (isDownloaded) {
						showApplyButton();
					} else {
						showUseButton();
					}
				}
			} else if (this.styleDetail.status == 3) {
				// For status 3 the button changes only if OwnedThemeStore reports the theme as
				// owned. Otherwise it keeps its previous state.
				if (OwnedThemeStore.getInstance().isOwned(this.styleDetail.serverId)) {
					showInUseButton();
				}
			} else if (this.styleDetail.status == 4) {
				// Status 4 ignores buyType: points for themeType 2, else coins or free by price.
				// Any other status leaves the button unchanged. Exceptions, such as a null
				// styleDetail, are only printed.
				if (this.styleDetail.themeType == 2) {
					showIntegralButton();
				} else {
					if (this.styleDetail.price > 0) {
						showCoinButton();
					} else {
						showFreeButton();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadDetail() {
		String id = getIntent().getStringExtra("styleDetailId");

		StatisticsAgent.onEvent(this, "page_theme_detail", id, null);
		// orderManager and pictureUrls must exist before bindDetail, whichever path reaches it.
		orderManager = new ThemeManager(this);
		pictureUrls = new ArrayList<String>();
		
		styleDetail = themeDao.findByServerId(id);
		
		if (styleDetail == null) {
			TaskExecutor.getInstance().execute(new LoadDetailRunnable(this, id));
		} else {
			bindDetail();
		}
	}

	final void bindDetail() {
		orderManager.init();
		orderManager.load();

		titleText.setText(String.valueOf(styleDetail.title));

		// optType is used directly as an index into optTypeNames, so it must be within that array.
		typeText.setText(AppConstants.optTypeNames[styleDetail.optType]);

		priceText.setText(String.valueOf(styleDetail.price) + getString(R.string.coin));
		
		if(styleDetail.buyType == 1){
			plusMeiliText.setText(getString(R.string.limit_use) + styleDetail.freeTime + getString(R.string.tian));
		}else{
			plusMeiliText.setText("+" + styleDetail.rewardCharisma + getString(R.string.meili));
		}
		
		// The price reads "free" only when the price is 0 and the theme is not the buyType 1
		// limited-use kind.
		if (styleDetail.price == 0 && styleDetail.buyType != 1) {
			priceText.setText(getString(R.string.free));
		}

		if ("default_ios".equals(styleDetail.serverId)) {// 苹果主题
			pictureUrls.add("default_ios");
			pictureUrls.add("default_ios");

			if (pictureUrls.size() >= 2) {
				imageCache = new ImageLoaderHolder();

				previewImage1.setImageUrl(pictureUrls.get(0), imageCache.getImageLoader());
				previewImage2.setImageUrl(pictureUrls.get(1), imageCache.getImageLoader());
			}

		} else {// 其他主题

			try {
				if (styleDetail != null && !TextUtils.isEmpty(styleDetail.pictureUrl)) {
					// pictureUrl holds a JSON array of image URLs. A parse error keeps any URLs
					// already added and is only printed.
					JSONArray jsonArray = new JSONArray(styleDetail.pictureUrl);

					for (int i = 0; i < jsonArray.length(); i++) {
						pictureUrls.add(jsonArray.getString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Previews are loaded only when at least two URLs exist. Extra URLs are ignored, and
			// imageCache is released in onDestroy.
			if (pictureUrls.size() >= 2) {
				imageCache = new ImageLoaderHolder();

				previewImage1.setImageUrl(pictureUrls.get(0), imageCache.getImageLoader());
				previewImage2.setImageUrl(pictureUrls.get(1), imageCache.getImageLoader());
			}
		}
		showSize();
		refreshStatus();
	}

	private void initViews() {
		// 头部
		this.customTitle2.setTitleText(getString(R.string.detail));

		titleText = (TextView) findViewById(R.id.theme_title);
		typeText = (TextView) findViewById(R.id.theme_type);
		priceText = (TextView) findViewById(R.id.theme_price);
		statusLayout = (LinearLayout) findViewById(R.id.theme_status);
		statusText = (TextView) findViewById(R.id.theme_status_txt);
		sizeText = (TextView) findViewById(R.id.theme_size);
		plusMeiliText = (TextView) findViewById(R.id.plus_meili);
		
		displayButton = (Button) findViewById(R.id.btn_theme_dispaly);
		displayButton.setOnClickListener(new DisplayClickListener(this));

		// 预览图
		previewLayout = (LinearLayout) findViewById(R.id.preview);
		// Depends on screenHeight, which onCreate sets before calling initViews.
		previewHeight = screenHeight - dpToPx(230);
		previewLayout.setOnClickListener(new PreviewClickListener(this));

		previewImage1 = (NetworkImageView) findViewById(R.id.preview_img1);
		previewImage2 = (NetworkImageView) findViewById(R.id.preview_img2);
		
		//预览图像适配屏幕
		int padding = dpToPx(5);
		// Posting delays the sizing until the views have been attached and laid out.
		previewImage1.post(new PreviewWidthRunnable(this, padding));
		
		previewImage2.post(new PreviewHeightRunnable(this, padding));

		this.backButton.setOnClickListener(this);

		this.submitButton.setVisibility(View.GONE);

	}

	// 预览主题
	final void previewTheme() {
		StatisticsAgent.onEvent(this, "but_theme_preview", styleDetail.serverId, null);

		progressDialog = DialogFactory.getInstance().showProgressDialog(this,
				getString(R.string.loading_theme), true);
		// The preview is loaded on a daemon thread behind a progress dialog, so the thread does
		// not keep the JVM alive.
		Thread thread = new Thread(new PreviewLoaderRunnable(this, styleDetail));

		thread.setDaemon(true);
		thread.start();
	}

	// 购买主题
	final void purchaseTheme() {
		showLoadingDialog();

		// Purchase starts only when AppUtils reports available space above 0. Otherwise it fails
		// at once while the loading dialog is still shown.
		if (AppUtils.getAvailableSpace(getApplicationContext()) > 0) {
			if (this.styleDetail.themeType == 2) {
				orderManager.purchase(this.styleDetail, new PurchaseCallback(ThemeDetailActivity.this, styleDetail));
			} else {
				orderManager.purchase(2, this.styleDetail, new DownloadSuccessCallback(this, styleDetail),
						new DownloadErrorCallback(this, styleDetail));
			}
		} else {
			handler.sendEmptyMessage(msgFailed);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A non-empty signed result is verified in the background. An empty one logs a payment
		// failure and sends msgDone.
		String signedData = orderManager.handleActivityResult(requestCode, resultCode, data);
		if (!TextUtils.isEmpty(signedData)) {
			verifyPurchase(styleDetail, signedData);
		} else {
			AppLog.error("buyvip", "电信支付失败");

			handler.sendEmptyMessage(msgDone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_them_details);
		// The screen height is read before initViews, which derives previewHeight from it.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		themeDao = new ThemeDao(this);
		initViews();
		loadDetail();
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending dialog task and frees the image loader created in bindDetail.
		if (pendingTask != null) {
			pendingTask.cancel();
		}
		if (imageCache != null) {
			imageCache.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Dismissing here keeps the progress dialog from staying attached after the activity
		// stops.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs on every focus change, gain or loss. markGuideShown is called right after the guide
		// is added.
		if (AppUtils.shouldShowGuide(this)) {
			showGuide();

			AppUtils.markGuideShown(this);
		}
	}
}
