/*
 * Lists up to the stored notifications from NotificationDao in a ListView, where each row's flag
 * field marks it as selected. The select-all button sets every flag, and the clear button deletes
 * flagged rows from the in-memory list and from the database by id; both then send a message to
 * NotificationHandler. Tapping a row marks it read in the database and opens
 * NotificationDetailActivity with the row's notification. The handler and DAO are created in
 * loadData, which runs from init in onCreate, so they exist before any click.
 */
package com.mivinex.pingke.module.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.db.NotificationDao;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.pingke.model.vo.Notification;
import com.mivinex.plugin.statistics.StatisticsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息列表展示activity，显示列表，点击之后跳转到详情，支持删除、全选
 */
public class ShowNotificationActivity extends BaseTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 标签
	 */
	private static final String TAG = ShowNotificationActivity.class.getName();

	/**
	 * 列表展示
	 */
	private ListView listView = null;

	/**
	 * 删除通知消息
	 */
	private Button clearButton = null;

	/**
	 * 全选
	 */
	Button selectAllButton = null;

	/**
	 * 适配器
	 */
	NotificationAdapter adapter = null;

	/**
	 * 是否为全选
	 */
	boolean allSelected = false;

	/**
	 * UI Handler对象
	 */
	private NotificationHandler uiHandler = null;

	/**
	 * 通知消息
	 */
	private List<Notification> notifications = null;

	/**
	 * 通知消息Dao操作
	 */
	private NotificationDao notificationDao = null;

	/**
	 * 打开详情页面
	 * 
	 * @param notification
	 *            通知对象
	 */
	private void openDetail(Notification notification) {
		Intent intent = new Intent(this, NotificationDetailActivity.class);
		intent.putExtra("notification", notification);
		startActivity(intent);
	}

	/**
	 * 初始化对象
	 */
	private void init() {
		initViews();
		loadData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.list);
		// Rows are matched by position against notifications, so this list must be the one the
		// adapter was built from.
		listView.setOnItemClickListener(this);

		clearButton = (Button) findViewById(R.id.bt_clear);
		clearButton.setOnClickListener(this);

		selectAllButton = (Button) findViewById(R.id.bt_all_select);
		selectAllButton.setOnClickListener(this);

		customTitle2.setTitleText(getText(R.string.notify_list_title));
		submitButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new TitleBarListener(this));
	}

	/**
	 * 加载数据库对象数据记录
	 */
	private void loadData() {
		uiHandler = new NotificationHandler(this, this);
		notificationDao = new NotificationDao(getApplicationContext());
		// When the query returns null, no adapter is set and the list stays empty; the clear and
		// select-all buttons then skip their loops.
		notifications = notificationDao.queryNotifications(100);
		if (notifications != null) {
			AppLog.info(TAG, "initilizeData, mNotifications size : "
					+ notifications.size());
			// The adapter gets the same list object, so deleteFlagged's in-place removals are what
			// the adapter shows once it is refreshed.
			adapter = new NotificationAdapter(this, notifications);
			listView.setAdapter(adapter);
		}

	}

	/**
	 * 删除选中的通知消息
	 */
	private void deleteFlagged() {
		// 删除选中的项。
		List<Long> allIds = new ArrayList<Long>();
		// Flagged items are collected in a first pass and removed afterwards, so the index loop
		// never changes the list it is walking. For example, with flags [1, 0, 1], the ids of
		// items 0 and 2 are deleted and one item is left.
		List<Notification> flagNoti = new ArrayList<Notification>();

		if (notifications != null) {
			for (int i = 0; i < notifications.size(); i++) {
				Notification noti = notifications.get(i);
				if (noti != null && noti.flag == 1) {
					flagNoti.add(noti);
					allIds.add(Long.valueOf(noti.aId));
				}

			}
			if (flagNoti != null && flagNoti.size() > 0) {
				for (Notification noti : flagNoti) {
					notifications.remove(noti);
				}
			}
			// Runs even when nothing is flagged, in which case the id list is empty.
			notificationDao.deleteByIds(allIds);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 全选
		case R.id.bt_all_select:
			if (notifications != null) {
				for (Notification noti : notifications) {
					if (noti != null) {
						// When allSelected is true every flag becomes 0, otherwise 1. The
						// allSelected field itself is not changed here.
						noti.flag = allSelected ? 0 : 1;
					}
				}
			}
			// Message 2 is sent after select-all and message 1 after delete; NotificationHandler
			// acts on these codes.
			uiHandler.sendEmptyMessage(2);
			StatisticsAgent.onEvent(this, "click_notify_all");
			break;

		// 删除
		case R.id.bt_clear:
			deleteFlagged();
			uiHandler.sendEmptyMessage(1);
			StatisticsAgent.onEvent(this, "click_notify_clear");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Notification noti = notifications.get(position);
		// The row is marked read in the database before the detail screen opens; the in-memory
		// object is not changed here.
		notificationDao.markAsRead(noti.aId);
		openDetail(noti);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
