/*
 * Binds the about screen's views. The constructor looks up five required views in the source by
 * resource id and stores each one, cast to its widget type, in a field of the target activity.
 * unbind sets those fields back to null. The binder holds the target only between these two calls,
 * so unbind works once and a second call throws.
 */
package com.talreria.bobo.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class AboutUsActivityUnbinder<T extends AboutUsActivity> implements Unbinder {
  protected T target;

  public AboutUsActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivLogo = finder.findRequiredViewAsType(source, R.id.logoiv, "field 'ivLogo'", ImageView.class);
    target.tvVersionName = finder.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
    target.mRlTop = finder.findRequiredViewAsType(source, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    target.mTvPrivacy = finder.findRequiredViewAsType(source, R.id.tv_privacy, "field 'mTvPrivacy'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.ivLogo = null;
    target.tvVersionName = null;
    target.mRlTop = null;
    target.mTvPrivacy = null;

    this.target = null;
  }

}
