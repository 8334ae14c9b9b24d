/*
 * Binds seven views of WallpaperClassifyActivity by id and nulls them in unbind(). They are two
 * ImageViews, two TextViews, a ViewPager, a RelativeLayout and a LinearLayout. Each field is
 * assigned once in the constructor and cleared once in unbind().
 */
package com.talreria.bobo.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class WallpaperClassifyActivityBinding<T extends WallpaperClassifyActivity> implements Unbinder {
  protected T target;

  public WallpaperClassifyActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvTheme = finder.findRequiredViewAsType(source, R.id.tv_theme, "field 'mTvTheme'", TextView.class);
    // This ViewPager is the support-library android.support.v4.view class; a layout using a
    // different pager class at vp_classify_wallpaper fails the type check.
    target.mVpClassifyWallpaper = finder.findRequiredViewAsType(source, R.id.vp_classify_wallpaper, "field 'mVpClassifyWallpaper'", ViewPager.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRlBg = finder.findRequiredViewAsType(source, R.id.rl_bg, "field 'mRlBg'", RelativeLayout.class);
    target.mLlDots = finder.findRequiredViewAsType(source, R.id.ll_dots, "field 'mLlDots'", LinearLayout.class);
    target.mIvBlur = finder.findRequiredViewAsType(source, R.id.iv_blur, "field 'mIvBlur'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled in the order they were bound, and every field set in the constructor must
    // appear here, or the activity keeps that view after unbind().
    target.mIvBack = null;
    target.mTvTheme = null;
    target.mVpClassifyWallpaper = null;
    target.mTvTitle = null;
    target.mRlBg = null;
    target.mLlDots = null;
    target.mIvBlur = null;

    this.target = null;
  }
}
