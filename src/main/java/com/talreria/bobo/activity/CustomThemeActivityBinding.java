/*
 * Copies eight views from the layout into fields of a CustomThemeActivity, then releases them. The
 * constructor looks up each view by its resource id through the Finder, casts it to the field's
 * declared type and stores it on the target. unbind() sets those same fields back to null and
 * drops the target, so it can succeed only once per binding.
 */
package com.talreria.bobo.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class CustomThemeActivityBinding<T extends CustomThemeActivity> implements Unbinder {
  /**
   * Set only between construction and unbind(); null afterwards marks the binding as cleared.
   */
  protected T target;

  public CustomThemeActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A missing id or a view of another class makes the Finder throw, with the quoted field name
    // in the message, so the layout must contain every id used here.
    target.mIvTheme = finder.findRequiredViewAsType(source, R.id.iv_theme, "field 'mIvTheme'", ImageView.class);
    target.mLlAddPic = finder.findRequiredViewAsType(source, R.id.ll_add_pic, "field 'mLlAddPic'", LinearLayout.class);
    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvRingName = finder.findRequiredViewAsType(source, R.id.tv_ring_name, "field 'mTvRingName'", TextView.class);
    target.mTvChangeRing = finder.findRequiredViewAsType(source, R.id.tv_change_ring, "field 'mTvChangeRing'", TextView.class);
    target.mBtnQuit = finder.findRequiredViewAsType(source, R.id.btn_quit, "field 'mBtnQuit'", Button.class);
    target.mBtnConfirm = finder.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    target.mRvHot = finder.findRequiredViewAsType(source, R.id.rv_hot, "field 'mRvHot'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvTheme = null;
    target.mLlAddPic = null;
    target.mIvBack = null;
    target.mTvRingName = null;
    target.mTvChangeRing = null;
    target.mBtnQuit = null;
    target.mBtnConfirm = null;
    target.mRvHot = null;

    this.target = null;
  }
}
