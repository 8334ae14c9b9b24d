/*
 * Binds a LoginWXDialog by constructing its unbinder, which looks up the view at once.
 */
package com.talreria.bobo.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginWXDialog_ViewBinder implements ViewBinder<LoginWXDialog> {
  @Override
  public Unbinder bind(Finder finder, LoginWXDialog target, Object source) {
    return new LoginWXDialogUnbinder<>(target, finder, source);
  }
}
