/*
 * Fills four view fields of a CallThemeShowActivity from the source at construction, and clears
 * them in unbind: a back image, two separate RecyclerViews for themes and hot items, and a title.
 */
package com.talreria.bobo.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class CallThemeShowActivityUnbinder<T extends CallThemeShowActivity> implements Unbinder {
  protected T target;

  public CallThemeShowActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks one of these ids fails the whole bind, and
    // the quoted field description appears in the error.
    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mRvTheme = finder.findRequiredViewAsType(source, R.id.rv_theme, "field 'mRvTheme'", RecyclerView.class);
    target.mRvHot = finder.findRequiredViewAsType(source, R.id.rv_hot, "field 'mRvHot'", RecyclerView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mRvTheme = null;
    target.mRvHot = null;
    target.mTvTitle = null;

    this.target = null;
  }

}
