/*
 * Shows the list of lazy-mode entries stored under LazyDatabase.CONTENT_URI and starts downloads
 * for them. initViews builds the adapter and a CursorListSource, then binds DownloadTaskService;
 * onDestroy clears the service callback, unbinds and closes the adapter. Item clicks, list item
 * actions and spin clicks go to helper listener objects that receive this activity and call back
 * into its package-level methods. Those methods include startDownload, downloadSelectedLazy,
 * openDetail, fetchLazyInfo and finishWithResult. Background work runs through TaskExecutor, and
 * results come back through EntrustHandler using the MSG_* codes.
 */
package com.mivinex.pingke.module.lazy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.widget.RelativeLayout;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.NoticeDialog;
import com.mivinex.pingke.appwidget.dialog.RemindDialog;
import com.mivinex.pingke.appwidget.view.DrawerView;
import com.mivinex.pingke.appwidget.view.TitleBarListener;
import com.mivinex.pingke.common.util.DialogFactory;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.pingke.db.LazyDatabase;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.frame.activity.BaseTitleFragmentActivity;
import com.mivinex.pingke.frame.activity.CursorListSource;
import com.mivinex.pingke.model.vo.LazyInfo;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.vip.VipManager;
import com.mivinex.pingke.service.DownloadBinder;
import com.mivinex.pingke.service.DownloadCallback;
import com.mivinex.pingke.service.DownloadTaskService;
import com.mivinex.plugin.statistics.StatisticsAgent;

public class EntrustActivity extends BaseTitleFragmentActivity {

	DrawerView entrustList;
	LazyListAdapter adapter;

	final String tag = EntrustActivity.class.getName();

	/**
	 * 加载及下载办法
	 */
	LazyDownloader lazyLoader;

	/**
	 * VIP办法
	 */
	VipManager vipManager;

	ProgressDialog progressDialog;
	private CursorListSource cursorManager;

	/**
	 * Message codes for handler; applyDefaultIosTheme sends MSG_START once it has dealt with the
	 * default theme.
	 */
	static final int MSG_START = 1;
	static final int MSG_STOP = 2;
	static final int MSG_RETRY = 3;
	static final int MSG_CLOSE = 4;

	private Intent serviceIntent;

	String simpleName;
	DownloadBinder downloadService = null;
	/**
	 * Holds the return value of bindService, so onDestroy unbinds only when the bind call
	 * succeeded.
	 */
	private boolean bound = false;
	/**
	 * Set to true by downloadSelectedLazy just before a download task is queued.
	 */
	boolean downloadStarted = false;
	Handler handler = new EntrustHandler(this);
	private TitleBarListener titleListener = new TitleBarListenerImpl(this);

	/**
	 * Set by finishWithResult, read in onResume to decide whether to show the reminder, then reset
	 * there.
	 */
	private boolean finishRequested = false;

	/**
	 * Cleared in onDestroy so no theme id outlives the activity.
	 */
	String pendingThemeId;

	private ServiceConnection serviceConnection = new DownloadServiceConnection(this);

	protected DownloadCallback downloadCallback = new DownloadStatusListenerImpl(this);


	/**
	 * 启动下载
	 * 
	 * @param lazyId
	 * @param url
	 */
	final void startDownload(final long lazyId, final String url, final String md5, long size) {

		// Kept in a field so onStop can cancel the dialog if it is still showing.
		progressDialog = DialogFactory.getInstance().showProgressDialog(this, getString(R.string.loading), true);

		// The download runs as a task on TaskExecutor; all four arguments are handed to it
		// unchanged.
		TaskExecutor.getInstance().execute(new LazyDownloadTask(this, lazyId, url, md5, size));
	}

	/**
	 * 打开懒人模式详情
	 * 
	 * @param info
	 */
	void openDetail(LazyInfo info) {

		Intent intent = new Intent(this, LazyDetailActivity.class);
		intent.putExtra("lazy_pic_data", info);
		startActivity(intent);
	}

	/**
	 * 应用默认主题
	 * 
	 * @param lazyId
	 */
	private boolean applyDefaultIosTheme(String lazyId) {

		LazyDatabase db = new LazyDatabase(getApplicationContext());
		// Long.valueOf throws NumberFormatException if lazyId is not a decimal number.
		String themeId = db.findThemeId(Long.valueOf(lazyId));
		boolean ok = false;

		// Putting the constant first keeps a null themeId from throwing; any other id makes the
		// method return false without sending a message.
		if ("default_ios".equals(themeId)) {
			ThemeDao dao = new ThemeDao(getApplicationContext());
			StyleDetail detail = dao.findByServerId(themeId);
			if (null != detail) {

				String url = detail.zipUrl;
				lazyLoader.download(Long.valueOf(lazyId), "" + lazyId, url);
			}

			// Set even when ThemeDao has no record, so every "default_ios" theme returns true and
			// sends MSG_START, with or without a download.
			ok = true;
			handler.sendEmptyMessage(MSG_START);
		}

		return ok;
	}

	/**
	 * 加载最新数据到标题
	 */
	private void loadLatestLazy() {
		AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext());

		String latest = db.findLatest();
		setTitleText(latest);
	}

	/**
	 * 拉取懒人模式列表
	 */
	private void fetchLazyList() {

		TaskExecutor.getInstance().execute(new LazyLoadTask(this));
	}

	private void initViews() {

		lazyLoader = new LazyDownloader(this);
		vipManager = new VipManager(this);

		entrustList = (DrawerView) findViewById(R.id.ent_list);
		adapter = createAdapter();

		// The loader and adapter are paired here, but loading starts only with
		// cursorManager.init() at the end of initViews.
		cursorManager = new CursorListSource(createCursorLoader(), adapter, this);

		entrustList.setAdapter(adapter);
		entrustList.setOnItemClickListener(new ItemClickListener(this));

		adapter.setItemAction(new ListItemAction(this));

		entrustList.setSpinButClick(new SpinClickListener(this));

		
		simpleName = EntrustActivity.class.getSimpleName();
		serviceIntent = new Intent(this, DownloadTaskService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; the result decides whether
		// onDestroy unbinds.
		bound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		cursorManager.init();
	}

	/**
	 * 创建列表适配器，无数据或从通知启动时拉取列表
	 */
	private LazyListAdapter createAdapter() {
		// The initial cursor is queried synchronously and given to the adapter, which onDestroy
		// closes.
		Cursor cursor = getContentResolver().query(LazyDatabase.CONTENT_URI, null, null, null, null);

		boolean isFromNotify = getIntent().getBooleanExtra("is_notify_start", false);

		// Triggers a fetch when the table is empty (count 0), the query returns null, or the
		// activity was opened with is_notify_start=true. The adapter is built either way, even on
		// a null cursor.
		if (null == cursor || cursor.getCount() <= 0 || isFromNotify) {
			fetchLazyList();
		}
		return new LazyListAdapter(this, cursor, true);
	}

	/**
	 * 启动懒人模式下载
	 */
	final void downloadSelectedLazy() {
		LazyInfo info = lazyLoader.getSelected();
		// Nothing is started when no entry is selected.
		if (null != info) {
			downloadStarted = true;
			startDownload(info.lazyId, info.themeUrl, info.themeMd5, info.themeSize);
		}
	}

	/**
	 * 标记结束请求并结束Activity
	 */
	final void finishWithResult() {
		// The flag is set before finish() so onResume can see that a finish was asked for.
		finishRequested = true;
		finish();
	}

	/**
	 * 显示非VIP提示对话框
	 */
	final void showNotVipDialog() {
		final NoticeDialog dialog = new NoticeDialog(this);
		dialog.show();
		dialog.setContent("您还不是VIP用户\n无法开启懒人模式");
		dialog.setButtonText("获取VIP资格");
		dialog.setListener(new VipDialogListener(this, dialog));
	}

	
	private void showRemindDialog() {

		final RemindDialog dialog = new RemindDialog(this);
		dialog.show();
		dialog.setIcon(R.drawable.vip_dialog_lazy);
		dialog.setMessage(R.string.use_lazy_remind);
		dialog.setListener(new RemindListener(this));
	}

	private CursorLoader createCursorLoader() {
		return new CursorLoader(this, LazyDatabase.CONTENT_URI, null, null, null, null);
	}
	
	/**
	 * 拉取懒人详情
	 */
	final void fetchLazyInfo() {

		TaskExecutor.getInstance().execute(new LazyInfoTask(this));
	}

	public void showGuide() {
		// The overlay is added only when lazyLoader says the guide is due, and it fills the parent
		// in both directions.
		if (lazyLoader.shouldShowGuide()) {
			final View view = this.getLayoutInflater().inflate(R.layout.page_guide_lazy, null);
			addToParentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			view.setOnClickListener(new GuideDismissListener(this, view));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrust);
		setTitleText(getString(R.string.entrust_title));
		setRightVisibility(View.VISIBLE);
		setTitleListener(titleListener);

		// Must run before showGuide, which reads lazyLoader, and that field is first assigned
		// inside initViews.
		initViews();
		showGuide();
		
		StatisticsAgent.onEvent(this, "page_lazy");
	}

	@Override
	protected void onDestroy() {
		pendingThemeId = null;

		// The callback registered under simpleName is removed before unbinding; any exception is
		// only printed, so teardown continues.
		if (null != downloadService) {
			try {
				downloadService.setCallback(simpleName, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (bound) {
			unbindService(serviceConnection);
		}
		if (adapter != null) {
			adapter.close();
		}
		
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The title is refreshed from AppDatabaseHelper.findLatest on every resume.
		loadLatestLazy();

		if (finishRequested) {
			// The reminder appears only for a VIP user with no download running.
			if (vipManager.isVip() && !lazyLoader.isDownloading()) {
				showRemindDialog();
			}
		}

		// Cleared on every resume, so one finishWithResult request shows the reminder at most
		// once.
		finishRequested = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

}
