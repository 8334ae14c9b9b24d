/*
 * Binds SpeedUpActivity's back ImageView and its ListView by id when constructed, and unbind()
 * sets both fields and the target to null.
 */
package com.talreria.bobo.activity;

import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class SpeedUpActivityBinding<T extends SpeedUpActivity> implements Unbinder {
  protected T target;

  public SpeedUpActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mLvProtect = finder.findRequiredViewAsType(source, R.id.lv_protect, "field 'mLvProtect'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws IllegalStateException, because the first call has already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mLvProtect = null;

    this.target = null;
  }
}
