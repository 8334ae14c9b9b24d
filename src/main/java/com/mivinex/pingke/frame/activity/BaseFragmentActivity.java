/*
 * Fragment-capable counterpart of the plain base screen. onCreate installs and caches a frame with
 * a title strip, content area, parent container and shadow image. After that, the overridden
 * setContentView methods add subclass views into the content area, title views stack in the title
 * strip, and each pause and resume is reported to both analytics agents. Calls made before
 * onCreate fall back to the framework's own content handling.
 */
package com.mivinex.pingke.frame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talreria.bobo.R;
import com.umeng.analytics.MobclickAgent;
import com.mivinex.plugin.statistics.StatisticsAgent;

public class BaseFragmentActivity extends FragmentActivity {
	private FrameLayout titleLayout;
	private FrameLayout contentLayout;
	private RelativeLayout parentLayout;
	private ImageView shadowImage;

	public BaseFragmentActivity() {
	}

	/**
	 * Does nothing until onCreate has found the shadow image.
	 */
	public void hideShadow() {
		if (shadowImage != null) {
			shadowImage.setVisibility(View.GONE);
		}

	}

	public void showTitleView(View titleView) {
		if (titleLayout != null && titleView != null) {
			// Repeated calls add more views rather than replacing the current one.
			titleLayout.addView(titleView);
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	public void addToParentView(View child, ViewGroup.LayoutParams params) {
		if (parentLayout != null) {
			parentLayout.addView(child, params);
		} else {
			// The fallback replaces the entire window content, frame included.
			super.setContentView(child, params);
		}
	}

	public void openActivity(Class<?> activityClass) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), activityClass);
		startActivity(intent);
	}

	public void removeFromContent(View child) {
		// Removes only direct children of the content area; a view nested deeper is left in place.
		if (contentLayout != null && child != null) {
			contentLayout.removeView(child);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs while contentLayout is still null, so it goes to the framework and sets the frame
		// itself; every later setContentView goes into the content area.
		setContentView(R.layout.base_title);

		titleLayout = (FrameLayout) findViewById(R.id.title);
		contentLayout = (FrameLayout) findViewById(R.id.content);
		parentLayout = (RelativeLayout) findViewById(R.id.parent);
		shadowImage = (ImageView) findViewById(R.id.img_shadow);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keep paired with onResume so both agents see the full session.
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
			// No parent is given, so the root's XML layout parameters are dropped and the
			// FrameLayout's defaults apply.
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
