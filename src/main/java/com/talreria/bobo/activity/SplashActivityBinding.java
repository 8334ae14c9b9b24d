/*
 * Fills four fields of SplashActivity from its layout by id: an ImageView, a TextView, a
 * LinearLayout and a RelativeLayout. unbind() releases the same four fields.
 */
package com.talreria.bobo.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class SplashActivityBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvKaipin = finder.findRequiredViewAsType(source, R.id.iv_kaipin, "field 'mIvKaipin'", ImageView.class);
    // Lookups run in order and the first missing or mistyped view throws, so fields before it stay
    // assigned on the target while those after it are never set.
    target.mTvCountDown = finder.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
    target.mLlCountDown = finder.findRequiredViewAsType(source, R.id.ll_count_down, "field 'mLlCountDown'", LinearLayout.class);
    target.mRlBottom = finder.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvKaipin = null;
    target.mTvCountDown = null;
    target.mLlCountDown = null;
    target.mRlBottom = null;

    this.target = null;
  }
}
