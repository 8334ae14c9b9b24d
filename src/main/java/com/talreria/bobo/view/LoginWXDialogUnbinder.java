/*
 * Binds a LoginWXDialog's WeChat login image by id when constructed and clears it on unbind.
 */
package com.talreria.bobo.view;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class LoginWXDialogUnbinder<T extends LoginWXDialog> implements Unbinder {
  protected T target;

  public LoginWXDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvWxLogin = finder.findRequiredViewAsType(source, R.id.iv_wx_login, "field 'mIvWxLogin'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvWxLogin = null;

    this.target = null;
  }
}
