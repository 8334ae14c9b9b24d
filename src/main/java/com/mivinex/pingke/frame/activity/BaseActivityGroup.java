/*
 * Hosts child activities inside one window. onCreate installs a layout with title, content and
 * navigation-bar frames. startChildActivity runs a child through the LocalActivityManager and
 * shows its decor view in the content frame. Title and navigation views are added on demand and
 * make their frames visible.
 */
package com.mivinex.pingke.frame.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talreria.bobo.R;

public class BaseActivityGroup extends ActivityGroup {
	private FrameLayout titleLayout;
	private FrameLayout contentLayout;
	private FrameLayout navBarLayout;

	public BaseActivityGroup() {
	}

	/**
	 * Each call adds another inflated view to the navigation bar; nothing is removed first.
	 */
	public void setNavBarContent(int resid) {
		if (navBarLayout != null) {
			View view = getLayoutInflater().inflate(resid, null);
			navBarLayout.addView(view);
			navBarLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showTitleView(View titleView) {
		if (titleLayout != null && titleView != null) {
			titleLayout.addView(titleView);
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void startChildActivity(String name, Intent intent,
			boolean isSetPhoto) {
		// Clears the previous child's view so only one child shows; this throws if called before
		// onCreate has cached contentLayout.
		contentLayout.removeAllViews();
		intent.putExtra("is_set_photo", isSetPhoto);
		// name is the child's id in the LocalActivityManager; with this flag, starting the same
		// activity again under the same name can hand the intent to the existing child instead of
		// recreating it.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		View childView = getLocalActivityManager()
				.startActivity(name, intent).getDecorView();
		contentLayout.addView(childView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));// 大小、位置自己调整
	}

	protected void startChildActivity(String name,
			Class<?> activityClassToStart, boolean isSetPhoto) {
		// Builds an explicit intent for the class, with this group as context.
		startChildActivity(
				name,
				new Intent(BaseActivityGroup.this, activityClassToStart),
				isSetPhoto);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_group);
		titleLayout = (FrameLayout) findViewById(R.id.title);
		contentLayout = (FrameLayout) findViewById(R.id.content);
		navBarLayout = (FrameLayout) findViewById(R.id.nav_bar);
	}

}
