/*
 * Hosts the app's five main screens in a TabHost, each tab backed by an Intent for its activity.
 * The look of the bottom bar is driven by hand: onClick resets all five icon and text pairs to
 * their normal state, highlights the clicked one and switches the tab by tag. Tags given in
 * setupTabs must match the ones used in onClick. onCreate binds views and builds intents before
 * setupTabs, which needs both. It then registers a receiver for navigation and exit actions, sets
 * up the ad platform and passes any "notification" extra from the launching intent on for
 * handling. onDestroy releases the image cache, the receiver and the ad platform.
 */
package com.mivinex.pingke.module.home;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.message.info.AppConnect;
import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.common.imagefetcher.cache.ImageFetcher;
import com.mivinex.pingke.common.util.ActionLauncher;
import com.mivinex.pingke.model.vo.Notification;
import com.mivinex.pingke.module.personal.PersonalActivity;
import com.mivinex.pingke.module.probe.ProbeActivity;
import com.mivinex.pingke.module.theme.fragments.ThemeNewActivity;
import com.mivinex.pingke.module.vip.VIPActivity;

/**
 * 主Activity
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements View.OnClickListener {

	/** tabHost */
	private static TabHost tabHost;
	/** 首页底部按钮 */
	private LinearLayout tabMain;
	/** 换主题页底部按钮 */
	LinearLayout themeTab;
	/** vip页底部按钮 */
	LinearLayout vipTab;
	/** 个人页底部按钮 */
	LinearLayout userTab;
	/** 探测页底部按钮 */
	LinearLayout exploreTab;

	/**
	 * Each tab has an icon and a label that onClick swaps between their normal and select
	 * resources.
	 */
	private ImageView homeIcon;
	private ImageView themeIcon;
	private ImageView vipIcon;
	private ImageView userIcon;
	private ImageView exploreIcon;

	private TextView homeText;
	private TextView themeText;
	private TextView vipText;
	private TextView userText;
	private TextView exploreText;

	// 各个页面对应的Intent
	private Intent homeIntent;
	private Intent themeIntent;
	private Intent vipIntent;
	private Intent userIntent;
	private Intent probeIntent;

	/**
	 * Listens for the five actions added in onCreate, including the exit broadcast HomeNewActivity
	 * sends on back; onDestroy unregisters it.
	 */
	private ActionReceiver actionReceiver;

	ConfirmDialog confirmDialog;

	/**
	 * Uses the static tabHost, so it may only be called after setupTabs has assigned it.
	 */
	private TabHost.TabSpec makeTab(String tag, int labelID, int iconID,
			Intent intent) {
		return tabHost.newTabSpec(tag)
				.setIndicator(getString(labelID), getResources().getDrawable(iconID))
				.setContent(intent);
	}

	/**
	 * 初始化视图组件
	 */
	private void bindViews() {
		// Every bottom-bar item uses this activity as its click listener, and clicks are told
		// apart by view id in onClick.
		tabMain = (LinearLayout) findViewById(R.id.tab_main);
		themeTab = (LinearLayout) findViewById(R.id.tab_theme);
		vipTab = (LinearLayout) findViewById(R.id.tab_vip);
		userTab = (LinearLayout) findViewById(R.id.tab_user);
		exploreTab = (LinearLayout) findViewById(R.id.tab_explore);

		homeIcon = (ImageView) findViewById(R.id.img_home);
		themeIcon = (ImageView) findViewById(R.id.img_theme);
		vipIcon = (ImageView) findViewById(R.id.img_vip);
		userIcon = (ImageView) findViewById(R.id.img_user);
		exploreIcon = (ImageView) findViewById(R.id.img_explore);

		homeText = (TextView) findViewById(R.id.tv_home);
		themeText = (TextView) findViewById(R.id.tv_theme);
		vipText = (TextView) findViewById(R.id.tv_vip);
		userText = (TextView) findViewById(R.id.tv_user);
		exploreText = (TextView) findViewById(R.id.tv_explore);

		tabMain.setOnClickListener(this);
		themeTab.setOnClickListener(this);
		vipTab.setOnClickListener(this);
		userTab.setOnClickListener(this);
		exploreTab.setOnClickListener(this);
	}

	/**
	 * 创建各页面的Intent
	 */
	private void createIntents() {
		// Built once; each tab's content is the activity its intent names.
		homeIntent = new Intent(this, HomeNewActivity.class);
		themeIntent = new Intent(this, ThemeNewActivity.class);
		vipIntent = new Intent(this, VIPActivity.class);
		userIntent = new Intent(this, PersonalActivity.class);
		probeIntent = new Intent(this, ProbeActivity.class);
	}

	private void setupTabs() {
		// Tabs are added in bar order, and the first tab added is the one shown at start, so the
		// home icon and text are highlighted by hand to match.
		tabHost = this.getTabHost();
		tabHost.addTab(makeTab("tab_tag_home", R.string.tab_title_home,
				R.drawable.tab_home_normal, homeIntent));
		tabHost.addTab(makeTab("tab_tag_theme", R.string.tab_title_theme,
				R.drawable.tab_theme_normal, themeIntent));
		tabHost.addTab(makeTab("tab_tag_vip", R.string.tab_title_vip,
				R.drawable.tab_vip_normal, vipIntent));
		tabHost.addTab(makeTab("tab_tag_user", R.string.tab_title_user,
				R.drawable.tab_user_normal, userIntent));
		tabHost.addTab(makeTab("tab_tag_explore",
				R.string.tab_title_explore, R.drawable.tab_explore_normal,
				probeIntent));

		// 设置当前默认显示的Tab页面
		homeIcon.setImageResource(R.drawable.tab_home_select);
		homeText.setTextColor(getResources().getColor(R.color.tab_text_select));
	}

	/**
	 * Click事件分类处理
	 */
	@Override
	public void onClick(View v) {
		// 更换底部图标及选择Tab --> 都设置默认的图标
		homeIcon.setImageResource(R.drawable.tab_home_normal);
		// All five are reset first so that only the clicked tab ends up highlighted, whatever was
		// selected before.
		themeIcon.setImageResource(R.drawable.tab_theme_normal);
		vipIcon.setImageResource(R.drawable.tab_vip_normal);
		userIcon.setImageResource(R.drawable.tab_user_normal);
		exploreIcon.setImageResource(R.drawable.tab_explore_normal);

		// 更换底部文字 --> 都设置默认的颜色
		homeText.setTextColor(getResources().getColor(R.color.tab_text_normal));
		themeText.setTextColor(getResources().getColor(R.color.tab_text_normal));
		vipText.setTextColor(getResources().getColor(R.color.tab_text_normal));
		userText.setTextColor(getResources().getColor(R.color.tab_text_normal));
		exploreText
				.setTextColor(getResources().getColor(R.color.tab_text_normal));

		// The tag strings must equal those given to makeTab in setupTabs, or setCurrentTabByTag
		// will not find the tab.
		switch (v.getId()) {
		// 点击首页
		case R.id.tab_main:
			homeIcon.setImageResource(R.drawable.tab_home_select);
			homeText.setTextColor(getResources().getColor(R.color.tab_text_select));
			tabHost.setCurrentTabByTag("tab_tag_home");
			break;
		// 点击换主题
		case R.id.tab_theme:
			themeIcon.setImageResource(R.drawable.tab_theme_select);
			themeText.setTextColor(getResources().getColor(R.color.tab_text_select));
			tabHost.setCurrentTabByTag("tab_tag_theme");

			// 发送广播更新换主题的View
			Intent intent = new Intent();
			// Broadcast after the switch so the theme screen can refresh its view.
			intent.setAction("themepayinit");
			sendBroadcast(intent);
			break;
		// 点击vip
		case R.id.tab_vip:
			vipIcon.setImageResource(R.drawable.tab_vip_select);
			vipText.setTextColor(getResources().getColor(R.color.tab_text_select));
			tabHost.setCurrentTabByTag("tab_tag_vip");

			// 并发送广播更新VIP的View
			Intent payIntent = new Intent();
			// Likewise lets the VIP screen refresh its view each time the tab is chosen.
			payIntent.setAction("vippayinit");
			sendBroadcast(payIntent);
			break;
		// 点击个人
		case R.id.tab_user:
			userIcon.setImageResource(R.drawable.tab_user_select);
			userText.setTextColor(getResources().getColor(R.color.tab_text_select));
			tabHost.setCurrentTabByTag("tab_tag_user");
			break;
		// 点击探测
		case R.id.tab_explore:
			exploreIcon.setImageResource(R.drawable.tab_explore_select);
			exploreText
					.setTextColor(getResources().getColor(R.color.tab_text_select));
			tabHost.setCurrentTabByTag("tab_tag_explore");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindViews and createIntents must come before setupTabs, which reads the home icon, the
		// home text and all five intents.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);

		bindViews();
		createIntents();
		setupTabs();

		// The receiver takes this activity twice as constructor arguments; the actions below are
		// the ones it handles.
		actionReceiver = new ActionReceiver(this, this);
		actionReceiver.addAction("morethemeaction");
		actionReceiver.addAction("vipaction");
		actionReceiver.addAction("probeaction");
		actionReceiver.addAction("personalaction");
		actionReceiver.addAction("appexitaction");

		// 初始化广告平台
		AppConnect.getInstance(this).initAdInfo();
		AppConnect.getInstance(this).initPopAd(this);
		
		// 消息通知
		ActionLauncher.handleNotification(this, (Notification) getIntent().getSerializableExtra("notification"));
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered, so it must be registered
		// whenever the activity is destroyed.
		super.onDestroy();
		// 所有页面的图片释放
		ImageFetcher.getInstance().release();
		unregisterReceiver(actionReceiver);
		// 回收插屏资源
		AppConnect.getInstance(this).close();
	}

}
