/*
 * Works as an invisible pass-through: it reads a serialized Notification from the launching
 * intent, records a click event, hands the notification to ActionLauncher.openNotification, and
 * finishes itself inside onCreate without setting any layout.
 */
package com.mivinex.pingke.module.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivinex.pingke.common.util.ActionLauncher;
import com.mivinex.pingke.model.vo.Notification;
import com.mivinex.plugin.statistics.StatisticsAgent;

/**
 * 通知详情的activity：把通知交给ActionLauncher处理后直接finish()掉
 */
public class NotificationDetailActivity extends Activity {

	private Notification notification = null;

	/**
	 * Context对象
	 */
	private Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// Called straight after init() so that only the screen opened by ActionLauncher remains.
		finish();
	}

	/**
	 * 进行初始化对象
	 */
	private void init() {
		// 读取传进来的intnet
		readIntent();

		// 启动详情页进行处理
		openDetail();
	}

	/**
	 * 启动详情页进行处理
	 */
	private void openDetail() {

		ActionLauncher.openNotification(context, notification);

	}

	/**
	 * 读取传进来的intnet
	 */
	private void readIntent() {
		// The application context is kept because this activity finishes as soon as onCreate
		// returns.
		context = getApplicationContext();
		Intent intent = getIntent();
		if (intent.hasExtra("notification")) {
			notification = (Notification) intent.getSerializableExtra("notification");
			// Appending an empty string turns the id into the String that the event call takes.
			StatisticsAgent.onEvent(this, "notify_click_detail", notification.aId
					+ "", null);
		}
	}
}
