/*
 * Fills an IntermediateVipDialog's close image and confirm button by id when constructed, and
 * nulls both on unbind so the dialog no longer holds the views.
 */
package com.talreria.bobo.view;

import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class IntermediateVipDialogUnbinder<T extends IntermediateVipDialog> implements Unbinder {
  protected T target;

  public IntermediateVipDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // A source missing either id, or holding a view of another type, fails here.
    target.mIvClose = finder.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mBtnConfirm = finder.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeat unbind, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvClose = null;
    target.mBtnConfirm = null;

    this.target = null;
  }
}
