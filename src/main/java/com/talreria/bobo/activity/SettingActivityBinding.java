/*
 * Looks up a back ImageView, a RelativeLayout and a CheckBox in SettingActivity's layout by id,
 * stores them on the activity, and clears them in unbind().
 */
package com.talreria.bobo.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class SettingActivityBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  public SettingActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mRlAboutUs = finder.findRequiredViewAsType(source, R.id.rl_about_us, "field 'mRlAboutUs'", RelativeLayout.class);
    // The Finder casts the view to CheckBox; if cb_ring_switch is some other widget class,
    // construction throws instead of leaving the field null.
    target.mCbRingSwitch = finder.findRequiredViewAsType(source, R.id.cb_ring_switch, "field 'mCbRingSwitch'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mRlAboutUs = null;
    target.mCbRingSwitch = null;

    this.target = null;
  }
}
