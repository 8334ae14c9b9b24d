/*
 * Binds two required views, a back image and the call theme RecyclerView, into a CallThemeActivity
 * when constructed, and clears them on unbind.
 */
package com.talreria.bobo.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class CallThemeActivityUnbinder<T extends CallThemeActivity> implements Unbinder {
  protected T target;

  public CallThemeActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mRvCallTheme = finder.findRequiredViewAsType(source, R.id.rv_call_theme, "field 'mRvCallTheme'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // unbind works only once: it clears the target's view fields and then drops its own reference,
    // so a repeat call reaches this check and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mRvCallTheme = null;

    this.target = null;
  }

}
