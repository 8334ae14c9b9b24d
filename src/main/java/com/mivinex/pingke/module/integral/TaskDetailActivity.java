/*
 * Shows one reward task's app with its icon, a three-step list, download progress and an
 * open/install button. onCreate requires an AppSummaryObject under the "ad" extra, passes this
 * activity to methods on xm.w.ts.os.c and xm.w.ts.os.df.e (onDestroy passes it to their b
 * methods), loads the detail and registers two receivers. Detail from refreshAppDetail or
 * requestTaskApps flows through applyAppDetail, which rebuilds the step items and starts icon
 * loading. Download callbacks act only when their ad id matches the loaded detail.
 */
package com.mivinex.pingke.module.integral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.net.api.RequestListener;
import com.mivinex.pingke.common.net.api.TaskApi;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.utils.PointsUtils;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.pingke.model.vo.RTaskAdDetail;
import com.mivinex.pingke.model.vo.TaskAppInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import xm.w.ts.os.EarnPointsOrderList;
import xm.w.ts.os.df.AppDetailObject;
import xm.w.ts.os.df.AppSummaryObject;

public class TaskDetailActivity extends BaseTitleActivity implements
        View.OnClickListener, xm.w.ts.os.a, xm.w.ts.os.b, xm.w.ts.os.df.d, IconLoadListener {

	/**
	 * Passed as the request tag to TaskApi.getTaskAdDetail.
	 */
	private static String tag = TaskDetailActivity.class
			.getSimpleName();
	/**
	 * Static, so it is bound to the looper of the thread that first initializes this class; UI
	 * work from callbacks is posted here.
	 */
	private static final Handler mainHandler = new Handler();

	private void showMessage(final String message, final Object... args) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Set once in onCreate from the package name; buildTaskItems reads it, so it must be set
	 * before any detail arrives.
	 */
	boolean isInstalled = false;
	/**
	 * Appended by InstalledReceiver and trimmed from the front by TaskUploadReceiver, giving
	 * first-in first-out order.
	 */
	List<String> installedPackages = new ArrayList<String>();
	
	private void applyScreenshots(final ArrayList<Bitmap> screenImages) {
		
	}

	/**
	 * A null or empty list hides the steps list; otherwise the adapter gets the list and is told
	 * to redraw.
	 */
	private void showTaskItems(final List<TaskItem> taskItems){
		
		if (taskItems == null || taskItems.isEmpty()){
			
			stepsListView.setVisibility(View.GONE);
		}
		else{
			
			stepsListView.setVisibility(View.VISIBLE);
			stepsAdapter.setItems(taskItems);
			stepsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A null detail is ignored. Otherwise the detail is stored, the steps are rebuilt, one logo
	 * bitmap per screenshot URL is decoded as a placeholder, and icon loading starts.
	 */
	private void applyAppDetail(final AppDetailObject appDetail) {
		if (appDetail != null) {
			this.appDetail = appDetail;
			buildTaskItems();
			screenshots = new ArrayList<Bitmap>();
			for (int i = 0; this.appDetail.getScreenShotUrls() != null
					&& i < this.appDetail.getScreenShotUrls().length; i++) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.logo);
				screenshots.add(bmp);

			}
			// View updates go through mainHandler so they run on its looper, whichever thread
			// delivered the detail.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					applyScreenshots(screenshots);
					showTaskItems(taskItems);
				}
			});
			// Index 0 is the icon and the screenshot URLs follow. For example, 3 screenshots give
			// len 4, and no screenshot URLs give len 1.
			int len = 1 + (appDetail.getScreenShotUrls() != null
					? appDetail.getScreenShotUrls().length : 0);
			String[] urls = new String[len];
			urls[0] = appDetail.getIconUrl();
			if (appDetail.getScreenShotUrls() != null) {
				System.arraycopy(appDetail.getScreenShotUrls(), 0, urls, 1,
						len - 1);
			}

			// Loading results come back through onIconLoaded, which only uses the icon URL at
			// index 0.
			IconLoader.load(TaskDetailActivity.this,
					TaskDetailActivity.this, urls);
		}
	}

	AppDetailObject appDetail;
	ArrayList<Bitmap> screenshots;
	ImageView appIcon;
	TextView appNameText;
	TextView appPvnText;
	TextView appSizeText;
	TextView appStyleText;
	TextView rewardsCountText;
	Button actionButton;
	private ProgressBar downloadProgressBar;
	private TextView progressText;
	public AppSummaryObject appSummary;
	SwipeRefreshLayout refreshLayout;
	private ListView stepsListView;
    private StepsAdapter stepsAdapter;
	ArrayList<TaskItem> taskItems;

	/**
	 * Must run after appSummary is set, because the action button's first state comes from
	 * appSummary.getAdTaskStatus().
	 */
	private void initViews() {

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_ad_detail);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(true);

			}
		});

		// Spinner start offset 0 and end offset 24 dp, converted to pixels.
		refreshLayout.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						24, getResources().getDisplayMetrics()));
		refreshLayout.setColorSchemeColors(Color.parseColor("#ff00ddff"),
				Color.parseColor("#ff99cc00"),
				Color.parseColor("#ffffbb33"), Color.parseColor("#ffff4444"));

		appIcon = (ImageView) findViewById(R.id.iv_detailpage_appicon);
		appNameText = (TextView) findViewById(R.id.tv_detailpage_appname);
		appPvnText = (TextView) findViewById(R.id.tv_detailpage_apppvn);
		appSizeText = (TextView) findViewById(R.id.tv_detailpage_appsize);
		appStyleText = (TextView) findViewById(R.id.tv_detailpage_appstyle);
		rewardsCountText = (TextView) findViewById(R.id.tv_detailpage_rewards_count);

		downloadProgressBar = (ProgressBar) findViewById(R.id.pb_download);
		downloadProgressBar.setVisibility(View.GONE);
		progressText = (TextView) findViewById(R.id.tv_progress);
		progressText.setVisibility(View.GONE);
		actionButton = (Button) findViewById(R.id.btn_detailpage_open_or_install);
		actionButton.setVisibility(View.INVISIBLE);
		actionButton.setOnClickListener(this);
		updateActionButton(appSummary.getAdTaskStatus());
		
		stepsListView = (ListView)findViewById(R.id.detailpage_listview);
		// Disabled so the step rows are display only and cannot be clicked.
		stepsListView.setEnabled(false);
		stepsAdapter=new StepsAdapter(this, null);
		stepsListView.setAdapter(stepsAdapter);
	}

	private com.mivinex.pingke.db.TaskAppDao taskDb;
	
	/**
	 * Fetches detail for an order id: success applies response.taskAdDetail, failure is handed to
	 * showMessage, and exceptions thrown while starting the request are only printed.
	 */
	private synchronized void requestTaskApps(final String orderId) {
		
		try {
			TaskApi.getTaskAdDetail(orderId,tag, new RequestListener<RTaskAdDetail>() {

				@Override
				public void onRequestSuccessful(int code, String msg,
						RTaskAdDetail response) {
					applyAppDetail(response.taskAdDetail);
				}

				@Override
				public void onRequestFailed(int code, String msg) {
					showMessage("" + code + "-" + msg);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void refreshAppDetail() {
		// The spinner is turned off only inside the callback, after the detail is applied.
		refreshLayout.setRefreshing(true);
		xm.w.ts.os.df.e.a((Context) this).a(appSummary,
				new xm.w.ts.os.df.c<AppDetailObject>() {
					@Override
					public void a(AppDetailObject ado) {
						applyAppDetail(ado);
						refreshLayout.setRefreshing(false);
					}
				});
	}

	/**
	 * Creates the list on first use, then clears and refills it with three items: install, the
	 * detail's task steps with its points, and a return step.
	 */
	private void buildTaskItems() {
		if (taskItems == null) {
			taskItems = new ArrayList<TaskItem>();
		}
		taskItems.clear();

		// Ad task status 2 or 4 maps to 2, status 1 to 1, and anything else to 0; for example,
		// status 4 gives 2 and status 3 gives 0.
		int taskStatus = 0;
		if (appDetail.getAdTaskStatus() == 2
				|| appDetail.getAdTaskStatus() == 4) {
			taskStatus = 2;
		} else if (appDetail.getAdTaskStatus() == 1) {
			taskStatus = 1;
		}
		
		TaskItem stepInstall = null;
		// When the app is not installed, all three items get the value 1; when it is installed,
		// the install item gets 2 and the other two get the mapped status, so status 3 yields 2,
		// 0, 0.
		if (isInstalled) {
			stepInstall = new TaskItem(2,
					"下载并安装应用", 0);
		} else {
			stepInstall = new TaskItem(1, "下载并安装应用",
					0);
		}
		TaskItem stepDetail = null;
		if (isInstalled) {
			stepDetail = new TaskItem(taskStatus, appDetail.getTaskSteps(),
					appDetail.getPoints());
		} else {
			stepDetail = new TaskItem(1,
					appDetail.getTaskSteps(),
					appDetail.getPoints());
		}

		TaskItem stepback = null;
		if (isInstalled) {
			stepback = new TaskItem(taskStatus, "返回本页面获取积分",
					0);
		} else {
			stepback = new TaskItem(1, "返回本页面获取积分",
					0);
		}
		taskItems.add(stepInstall);
		taskItems.add(stepDetail);
		taskItems.add(stepback);
	}

	/**
	 * Status 1 shows open and status 2 shows download/install, and both make the button visible.
	 * Any other value leaves the button as it was, which starts INVISIBLE.
	 */
	final void updateActionButton(int orderStatus) {
		switch (orderStatus) {
		case 1:
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(" 打 开 ");
			actionButton.setTextColor(Color.WHITE);
			actionButton.setEnabled(true);
			actionButton
					.setBackgroundResource(R.drawable.btn_use_bg);
			break;
		case 2:
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setEnabled(true);
			actionButton.setText("下载安装");
			actionButton.setTextColor(Color.WHITE);
			actionButton
					.setBackgroundResource(R.drawable.btn_using_bg);
			break;
		default:
			break;
		}
	}

	@Override
	public void a(float points) {
		PointsUtils.updatePoints(this);
	}

	/**
	 * Download progress for the shown ad: the bar and percent text appear, and the button is
	 * disabled with blank text until c, d or e re-enables it.
	 */
	@Override
	public void a(int adId, long downloadBytes, long adBytes,
			int progress, long cost) {
		try {
			if (appDetail != null && appDetail.getAdId() == adId) {
				downloadProgressBar.setVisibility(View.VISIBLE);
				downloadProgressBar.setProgress(progress);
				progressText.setVisibility(View.VISIBLE);
				progressText.setText(progress + "%");
				actionButton.setEnabled(false);
				actionButton.setText("");
				actionButton.setTextColor(Color.WHITE);
			}
		} catch (Throwable t) {
			Log.d("Youmi", "", t);
		}
	}

	@Override
	public void a(Context context, EarnPointsOrderList orderList){
		// Requests detail for the first row of taskDb; an empty table does nothing.
		final List<TaskAppInfo> orders = taskDb.queryAll();

		if (orders.size() > 0) {
			final TaskAppInfo order = orders.get(0);
			requestTaskApps(order.orderId);
		}
	}

	@Override
	public void onIconLoaded(String url, final Bitmap icon) {
		try {
			if (url.equals(appDetail.getIconUrl())) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						appIcon.setImageBitmap(icon);
					}
				});
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void b(int adId) {
	}

	/**
	 * For the shown ad, hides progress and re-enables the button with an install prompt.
	 */
	@Override
	public void c(int adId) {
		try {
			if (appDetail != null && appDetail.getAdId() == adId) {
				downloadProgressBar.setProgress(0);
				downloadProgressBar.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				actionButton.setEnabled(true);
				actionButton.setText("下载成功,请安装!");
				actionButton.setTextColor(Color.WHITE);
			}
		} catch (Throwable t) {
			Log.d("Youmi", "", t);
		}

	}

	/**
	 * Same reset as c, but the label asks the user to retry later.
	 */
	@Override
	public void d(int adId) {
		try {
			if (appDetail != null && appDetail.getAdId() == adId) {
				downloadProgressBar.setProgress(0);
				downloadProgressBar.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				actionButton.setEnabled(true);
				actionButton.setText("下载失败,请稍候重试!");
				actionButton.setTextColor(Color.WHITE);
			}
		} catch (Throwable t) {
			Log.d("Youmi", "", t);
		}
	}

	/**
	 * Same reset, with the open label used by updateActionButton for status 1.
	 */
	@Override
	public void e(int adId) {
		try {
			if (appDetail != null && appDetail.getAdId() == adId) {
				downloadProgressBar.setProgress(0);
				downloadProgressBar.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				actionButton.setEnabled(true);
				actionButton.setText(" 打 开 ");
				actionButton.setTextColor(Color.WHITE);
			}
		} catch (Throwable t) {
			Log.d("Youmi", "", t);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_detailpage_open_or_install:
			if (appDetail != null) {
				xm.w.ts.os.df.e.a((Context) this).a(
						TaskDetailActivity.this, appDetail);
			}

			// The label test matches the status-2 text from updateActionButton; other labels,
			// including the progress and result texts, log nothing.
			if ("下载安装".equals(actionButton.getText().toString())) {
				MobclickAgent.onEvent(this,
						"download_task_app");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.jp_detail));

		setContentView(R.layout.activity_detail);
		// Anything other than an AppSummaryObject, including a missing extra, finishes the
		// activity at once.
		Serializable ad = getIntent().getSerializableExtra("ad"); 
		if (ad != null && ad instanceof AppSummaryObject) {
			appSummary = (AppSummaryObject) ad;
			// appSummary and isInstalled are set before initViews and refreshAppDetail, which read
			// them.
			isInstalled = AppUtils.isAppInstalled(this, appSummary.getPackageName());
			initViews();
			xm.w.ts.os.c.a((Context) this).a((xm.w.ts.os.a) this);
			xm.w.ts.os.df.e.a((Context) this).a((xm.w.ts.os.df.d) this);
			xm.w.ts.os.c.a((Context) this).a((xm.w.ts.os.b) this);
			xm.w.ts.os.c.a((Context) this).a(false);
			xm.w.ts.os.c.a((Context) this).b(false);
			// refreshLayout exists only after initViews, so this call must stay after it.
			refreshAppDetail();
			taskDb = new com.mivinex.pingke.db.TaskAppDao(this);
			uploadReceiver = new TaskUploadReceiver(this);
			installedReceiver = new InstalledReceiver(this);
			// Registered once, here; onDestroy unregisters them. "app_installed" broadcasts add
			// package names, and "service_upload" broadcasts remove the oldest one.
			IntentFilter filter = new IntentFilter();
			filter.addAction("app_installed");
			registerReceiver(installedReceiver, filter);

			IntentFilter uploadFilter = new IntentFilter();
			uploadFilter.addAction("service_upload");
			registerReceiver(uploadReceiver, uploadFilter);
		} else {
			finish();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These b calls pass this activity back with the same interface casts used in the a calls
		// of onCreate.
		xm.w.ts.os.c.a((Context) this).b((xm.w.ts.os.a) this);
		xm.w.ts.os.c.a((Context) this).b(
				(xm.w.ts.os.b) this);
		xm.w.ts.os.df.e.a((Context) this).b(this);
		// the receivers only exist when onCreate received a valid ad
		if (uploadReceiver != null) {
			unregisterReceiver(uploadReceiver);
			unregisterReceiver(installedReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses and resumes the analytics session along with the activity lifecycle.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private TaskUploadReceiver uploadReceiver;
	private InstalledReceiver installedReceiver;

	/**
	 * Holds a strong reference to the activity; each broadcast drops the oldest package name, and
	 * an empty list is left alone.
	 */
	public static class TaskUploadReceiver extends BroadcastReceiver {
		final TaskDetailActivity activity;

		public TaskUploadReceiver(TaskDetailActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (activity.installedPackages.size() > 0) {
				activity.installedPackages.remove(0);
			}
		}

	}

	public static class InstalledReceiver extends BroadcastReceiver {
		final TaskDetailActivity activity;

		public InstalledReceiver(TaskDetailActivity activity) {
			super();
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// getStringExtra returns null when the extra is missing, so such a broadcast appends
			// null.
			String pkg=intent.getStringExtra("packageName");
			activity.installedPackages.add(pkg);
		}

	}
}
