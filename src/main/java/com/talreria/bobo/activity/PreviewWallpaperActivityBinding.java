/*
 * Binds three TextViews and two ImageViews of PreviewWallpaperActivity's layout to its fields by
 * id in the constructor. unbind() nulls them and the target so the activity keeps no view
 * references after teardown.
 */
package com.talreria.bobo.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class PreviewWallpaperActivityBinding<T extends PreviewWallpaperActivity> implements Unbinder {
  protected T target;

  public PreviewWallpaperActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvWeek = finder.findRequiredViewAsType(source, R.id.tv_week, "field 'mTvWeek'", TextView.class);
    target.mIvLockBg = finder.findRequiredViewAsType(source, R.id.iv_lock_bg, "field 'mIvLockBg'", ImageView.class);
    target.mIvLockIcon = finder.findRequiredViewAsType(source, R.id.iv_lock_icon, "field 'mIvLockIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind() is one-shot: after the first call target is null, so any later call throws rather
    // than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTime = null;
    target.mTvDate = null;
    target.mTvWeek = null;
    target.mIvLockBg = null;
    target.mIvLockIcon = null;

    this.target = null;
  }
}
