/*
 * Shows a pull-to-refresh list of earn-points tasks fetched page by page, and a tap on a row opens
 * that task's detail screen. Tasks whose package is already in the local task table are left out.
 * Each non-empty fetch hands the remaining tasks to the adapter, broadcasts their packages and
 * points, and starts icon loads whose callbacks patch bitmaps into matching rows. Separately,
 * installed packages reported by broadcast join a queue whose head is uploaded on a 7.5-second
 * poll and dropped when an upload-done broadcast arrives, and each successful upload triggers a
 * full refresh. onCreate sets all of this up and onDestroy tears it down.
 */
package com.mivinex.pingke.module.integral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.view.RefreshLayout;
import com.mivinex.pingke.common.net.api.TaskApi;
import com.mivinex.pingke.db.TaskAppDao;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.pingke.model.vo.TaskAppInfo;
import com.mivinex.pingke.service.AppInstalledService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import xm.w.ts.os.EarnPointsOrderList;
import xm.w.ts.os.df.AppSummaryObjectList;

public class YouMiTaskActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener, IconLoadListener, xm.w.ts.os.b {
	/**
	 * Passed as the request tag to TaskApi.uploadTaskApp.
	 */
	private static String TAG = YouMiTaskActivity.class.getSimpleName();
	ListView taskListView;
	TaskAdapter taskAdapter;
	RefreshLayout refreshLayout;

	private InstalledReceiver installedReceiver;
	private TaskUploadReceiver taskUploadReceiver;
	TaskAppDao taskDb;

	/**
	 * 1-based page of the next request: refreshTasks resets it to 1 and loadMoreTasks increments
	 * it first, so the first pull-up asks for page 2.
	 */
	int page = 1;

	/**
	 * Null or empty input only stops whichever spinner is showing and returns, leaving the adapter
	 * untouched and page not rolled back; after a pull-down refresh the list then stays hidden,
	 * because refreshTasks hid it and only a non-empty result shows it again.
	 */
	private void showTaskList(AppSummaryObjectList appSummaryObjectList) {
		if (appSummaryObjectList == null || appSummaryObjectList.isEmpty()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (refreshLayout.isShown()) {
						refreshLayout.setRefreshing(false);
					}
					if (refreshLayout.isPushProgressShown()) {
						refreshLayout.setPushRefreshing(false);
					}
				}
			});
			return;
		}

		ArrayList<TaskItem> tasks = new ArrayList<TaskItem>();
		ArrayList<TaskAppInfo> taskApps = new ArrayList<TaskAppInfo>();
		// Ads whose package is already in taskDb are skipped, so with 5 results of which 2 are
		// stored, tasks and taskApps each get the other 3, in result order.
		for (int i = 0; i < appSummaryObjectList.size(); i++) {
			if (!taskDb.exists(appSummaryObjectList.get(i).getPackageName())) {// 不存在本地表里
				TaskItem task = new TaskItem();
				task.setAd(appSummaryObjectList.get(i));
				// The icon stays null until onIconLoaded finds this ad's icon URL.
				task.setIcon(null);
				tasks.add(task);
				TaskAppInfo taskInfo = new TaskAppInfo();
				taskInfo.packageName = appSummaryObjectList.get(i).getPackageName();
				taskInfo.points = String.valueOf(appSummaryObjectList.get(i)
						.getPoints());
				taskApps.add(taskInfo);
			}
		}
		// Sent even when every ad was filtered out, in which case the list is empty.
		Intent intent = new Intent();
		intent.setAction("you_mi_task_app");
		intent.putParcelableArrayListExtra("taskApp", taskApps);
		sendBroadcast(intent);

		// The adapter gets the list before the posted Runnable calls notifyDataSetChanged, so the
		// UI pass sees the new tasks.
		taskAdapter.setTasks(tasks);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				taskAdapter.notifyDataSetChanged();
				if (refreshLayout.isShown()) {
					refreshLayout.setRefreshing(false);
				}
				if (refreshLayout.isPushProgressShown()) {
					refreshLayout.setPushRefreshing(false);
				}
				taskListView.setVisibility(View.VISIBLE);
			}
		});
		// URLs are collected in task order; this activity is passed both as context and as the
		// IconLoadListener that receives each bitmap.
		String[] iconUrls = new String[tasks.size()];
		for (int i = 0; i < tasks.size(); i++) {
			iconUrls[i] = tasks.get(i).getAd().getIconUrl();
		}
		IconLoader.load(this, this, iconUrls);

	}

	private void initAdSdk() {
		// 初始化广告SDK
		xm.w.ts.a.a(
				YouMiTaskActivity.this).a(
				"YOUR_APP_ID", "YOUR_APP_SECRET", false, false);
		xm.w.ts.os.df.e.a(YouMiTaskActivity.this).b();
		xm.w.ts.os.df.e.a(YouMiTaskActivity.this).a();
	}

	/**
	 * Uploads one package: success refreshes the whole list from page 1, failure is ignored, and a
	 * thrown exception is printed and swallowed. It never removes anything from installedPackages;
	 * only TaskUploadReceiver does that.
	 */
	private synchronized void uploadTaskApp(String packageName) {

		try {
			TaskApi.uploadTaskApp(packageName, TAG,
					new BusyHandle<String>() {
						public void onFail(String result) {

						};

						public void onSuccess(String result) {
							refreshTasks();
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	// 轮询上传已安装的任务应用
	private Handler secondHandler = new Handler() {
		// Each message 100 uploads the queue head, if any, and re-posts itself 7,500 ms (5 * 1500)
		// later, so the same head is re-sent every cycle until TaskUploadReceiver removes it. The
		// message being handled has already left the queue, so a single running loop passes the
		// hasMessages check; an extra queued 100 makes this pass skip the upload.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {
				if (!secondHandler.hasMessages(100)
						&& installedPackages.size() > 0) {
					uploadTaskApp(installedPackages.get(0));
				}
				secondHandler.sendEmptyMessageDelayed(100, 5 * 1500);
			}
			};
	};

	/**
	 * Queue of installed package names: InstalledReceiver appends, TaskUploadReceiver removes the
	 * head and the poll reads it, all on the main thread.
	 */
	List<String> installedPackages = new ArrayList<String>();

	private void initViews() {
		refreshLayout = (RefreshLayout) findViewById(R.id.sr_ad_list);
		refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshTasks();
			}

		});

		refreshLayout.setOnPushRefreshListener(new RefreshLayout.OnPushRefreshListener() {
			@Override
			public void onPushRefresh() {
				loadMoreTasks();
			}
		});

		// The spinner's end offset is 24 dp converted to pixels, for example 48 px at density 2.0.
		refreshLayout.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						24, getResources().getDisplayMetrics()));

		refreshLayout.setColorSchemeColors(Color.parseColor("#ff00ddff"),
				Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"),
				Color.parseColor("#ffff4444"));

		taskListView = (ListView) findViewById(R.id.task_list);
		taskAdapter = new TaskAdapter(this, null);
		taskListView.setAdapter(taskAdapter);
		taskListView.setOnItemClickListener(this);

	}

	/**
	 * Hides the list, resets to page 1 and clears the rows before fetching, so rows from earlier
	 * pages never sit beside the new first page.
	 */
	final void refreshTasks() {
		taskListView.setVisibility(View.GONE);
		page = 1;
		taskAdapter.clearTasks();
		refreshLayout.setRefreshing(true);
		requestTasks();

	}

	final void loadMoreTasks() {
		page++;
		refreshLayout.setPushRefreshing(true);
		requestTasks();
	}

	/**
	 * The callback accepts only an AppSummaryObjectList in msg.obj; anything else becomes null,
	 * which showTaskList treats as an empty result.
	 */
	private void requestTasks() {
		xm.w.ts.os.df.e.a(YouMiTaskActivity.this).a(3,
				page, 10, new Handler() {
					public void handleMessage(android.os.Message msg) {
						AppSummaryObjectList appSummaryObjectList = null;
						if (msg.obj instanceof AppSummaryObjectList) {
							appSummaryObjectList = (AppSummaryObjectList) msg.obj;
						}
						showTaskList(appSummaryObjectList);
					}
				});
	}

	/**
	 * showTaskList reads taskDb, which is assigned only after refreshTasks runs here, so the first
	 * fetch result must not be delivered before onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.setting_jp));
		setContentView(R.layout.activity_youmi_task);
		initAdSdk();
		xm.w.ts.os.c.a((Context) this).a((xm.w.ts.os.b) this);
		xm.w.ts.os.df.e.a(YouMiTaskActivity.this).b();
		xm.w.ts.os.c.a((Context) this).a(false);
		xm.w.ts.os.c.a((Context) this).b(false);
		initViews();
		xm.w.ts.os.df.e.a(this).a(taskAdapter);
		startService(new Intent(this, AppInstalledService.class));
		refreshTasks();
		taskDb = new TaskAppDao(this);
		installedReceiver = new InstalledReceiver(this);
		taskUploadReceiver = new TaskUploadReceiver(this);
		// Registered once, here, and the poll started; onDestroy unregisters and stops them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("app_installed");
		registerReceiver(installedReceiver, filter);
		IntentFilter uploadFilter = new IntentFilter();
		uploadFilter.addAction("service_upload");
		registerReceiver(taskUploadReceiver, uploadFilter);
		secondHandler.sendEmptyMessage(100);

	}

	/**
	 * Undoes onCreate's registrations; removing message 100 ends the upload poll, and
	 * unregisterReceiver relies on both receivers having been registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		xm.w.ts.os.c.a((Context) this).b(this);
		xm.w.ts.os.df.e.a(this).b(taskAdapter);
		unregisterReceiver(installedReceiver);
		unregisterReceiver(taskUploadReceiver);
		secondHandler.removeMessages(100);

	}

	/**
	 * position indexes the adapter's current list, and the task's ad goes to TaskDetailActivity
	 * under the "ad" extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, TaskDetailActivity.class);
		intent.putExtra("ad", taskAdapter.getTask(position).getAd());
		startActivity(intent);
	}

	/**
	 * Pairs with the MobclickAgent.onResume call so each visit is tracked as one session.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(YouMiTaskActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(YouMiTaskActivity.this);
	}

	/**
	 * Called through the interface registered in onCreate; it ignores both arguments and uploads
	 * only the first row of taskDb.queryAll(), doing nothing when the table is empty.
	 */
	@Override
	public void a(Context context, EarnPointsOrderList orderList) {
		List<TaskAppInfo> taskAppInfos=taskDb.queryAll();
		if(taskAppInfos.size()>0){
			uploadTaskApp(taskAppInfos.get(0).packageName);
		}
	}

	/**
	 * Every task whose ad icon URL equals url gets the bitmap, so two tasks sharing a URL both
	 * update, each match posting its own notifyDataSetChanged. A URL from a list that has since
	 * been replaced matches nothing, and any Throwable is printed and dropped.
	 */
	@Override
	public void onIconLoaded(String url, Bitmap bitmap) {
		try {
			if (taskAdapter != null && taskAdapter.getTasks() != null
					&& !taskAdapter.getTasks().isEmpty()) {
				for (int i = 0; i < taskAdapter.getTasks().size(); i++) {
					if (url.equals(taskAdapter.getTask(i).getAd().getIconUrl())) {
						taskAdapter.getTask(i).setIcon(bitmap);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								taskAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the activity explicitly and appends whatever the "packageName" extra holds to
	 * installedPackages, duplicates included.
	 */
	public static class InstalledReceiver extends BroadcastReceiver{

		final YouMiTaskActivity activity;

		public InstalledReceiver(YouMiTaskActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName=intent.getStringExtra("packageName");
			activity.installedPackages.add(packageName);
		}
	}

	/**
	 * Drops the queue head on each upload-done broadcast so the poll moves on to the next package;
	 * an empty queue is left as is.
	 */
	public static class TaskUploadReceiver extends BroadcastReceiver{

		final YouMiTaskActivity activity;

		public TaskUploadReceiver(YouMiTaskActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if(activity.installedPackages.size()>0){
				activity.installedPackages.remove(0);
			}
		}
	}
}
