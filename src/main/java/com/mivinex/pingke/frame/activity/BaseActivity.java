/*
 * Base screen that wraps every subclass layout in a shared frame holding a title strip and a
 * content area, and reports each pause and resume to two analytics agents. onCreate installs the
 * frame and caches its title, content and parent containers. From then on, the overridden
 * setContentView methods put views into the content container instead of replacing the window.
 * Title views go through showTitleView, and initTitle builds a CustomTitle whose message badge
 * refreshMsgNum fills from the database.
 */
package com.mivinex.pingke.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.view.CustomTitle;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.plugin.statistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	private FrameLayout titleLayout;
	private FrameLayout contentLayout;
	private RelativeLayout parentLayout;
	/**
	 * Null until initTitle runs; refreshMsgNum skips the badge update while it is null.
	 */
	public CustomTitle customTitle;

	public BaseActivity() {
	}

	public void hideTitleLayout() {
		if (titleLayout != null) {
			titleLayout.setVisibility(View.GONE);
		}
	}

	public void initTitle(Activity aty) {
		// Inflated with no parent and handed to showTitleView, so it only appears if onCreate has
		// already cached the title container; the left side is hidden and the right side shown.
		customTitle = (CustomTitle) getLayoutInflater().inflate(
				R.layout.custom_title, null);
		showTitleView(customTitle);
		customTitle.setLeftVisibility(View.GONE);
		customTitle.setRightVisibility(View.VISIBLE);
		customTitle.setCustomTitleListner(new ActivityTitleListener(this, aty));
	}
	
	/**刷新消息数*/
	public void refreshMsgNum(Context con){
		// Opens the helper and reads the stored count; the count is only shown once initTitle has
		// created the title.
		AppDatabaseHelper db=new AppDatabaseHelper(con);
		db.open();
		if(customTitle!=null){
			customTitle.setMsgNum(db.getMsgNum());
		}
	}

	public void showTitleView(View titleView) {
		if (titleLayout != null && titleView != null) {
			// Each call adds another child; earlier title views stay and overlap in the
			// FrameLayout.
			titleLayout.addView(titleView);
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	public void addToParentView(View child, ViewGroup.LayoutParams params) {
		if (parentLayout != null) {
			parentLayout.addView(child, params);
		} else {
			// Without the parent container, the child replaces the whole window content, title
			// strip included.
			super.setContentView(child, params);
		}
	}

	public void openActivity(Class<?> activityClass) {
		Intent intent = new Intent();
		// The component is resolved against the application context, but the start is made from
		// this activity, so the new screen joins its task.
		intent.setClass(getApplicationContext(), activityClass);
		startActivity(intent);
	}

	public void openActivity(Class<?> activityClass, Intent i) {
		// Fills in the caller's intent in place, so extras already on it are kept; a null intent
		// throws.
		i.setClass(getApplicationContext(), activityClass);
		startActivity(i);
	}

	public void removeFromContent(View child) {
		if (contentLayout != null && child != null) {
			contentLayout.removeView(child);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// contentLayout is still null here, so this call reaches the framework and installs the
		// frame layout itself. After the lookups below, later setContentView calls land inside the
		// content container, so subclasses must call super.onCreate before their own
		// setContentView.
		setContentView(R.layout.base_title);
		titleLayout = (FrameLayout) findViewById(R.id.title);
		contentLayout = (FrameLayout) findViewById(R.id.content);
		parentLayout = (RelativeLayout) findViewById(R.id.parent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume calls so both agents can measure time spent on this screen.
		StatisticsAgent.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	public void setContentView(int layoutId) {
		if (contentLayout != null) {
			// Inflated with no parent, so the root's layout_ attributes from XML are not applied
			// and the FrameLayout gives it default parameters.
			View view = getLayoutInflater().inflate(layoutId, null);
			contentLayout.addView(view);
		} else {
			super.setContentView(layoutId);
		}
	}

	@Override
	public void setContentView(View view) {
		if (contentLayout != null) {
			contentLayout.addView(view);
		} else {
			super.setContentView(view);
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (contentLayout != null) {
			contentLayout.addView(view, params);
		} else {
			super.setContentView(view, params);
		}
	}
}
