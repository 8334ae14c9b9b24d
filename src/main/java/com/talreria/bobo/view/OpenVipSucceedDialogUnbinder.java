/*
 * Fills an OpenVipSucceedDialog's confirm button and success-content text view by id when
 * constructed, and nulls both on unbind before releasing the target.
 */
package com.talreria.bobo.view;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class OpenVipSucceedDialogUnbinder<T extends OpenVipSucceedDialog> implements Unbinder {
  protected T target;

  public OpenVipSucceedDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mBtnConfirm = finder.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    // Required and typed: a missing id or a view of another class fails the binding here.
    target.mTvOpenVipSucceedContent = finder.findRequiredViewAsType(source, R.id.tv_open_vip_succeed_content, "field 'mTvOpenVipSucceedContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnConfirm = null;
    target.mTvOpenVipSucceedContent = null;

    this.target = null;
  }
}
