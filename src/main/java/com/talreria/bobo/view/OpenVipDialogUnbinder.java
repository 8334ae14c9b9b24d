/*
 * Binds an OpenVipDialog's open-VIP image by id when constructed and nulls it on unbind.
 */
package com.talreria.bobo.view;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class OpenVipDialogUnbinder<T extends OpenVipDialog> implements Unbinder {
  protected T target;

  public OpenVipDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvOpenVip = finder.findRequiredViewAsType(source, R.id.iv_open_vip, "field 'mIvOpenVip'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if unbind is called again after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvOpenVip = null;

    this.target = null;
  }
}
