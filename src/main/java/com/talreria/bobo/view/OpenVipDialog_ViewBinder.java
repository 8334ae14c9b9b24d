/*
 * Binds an OpenVipDialog by building its unbinder, which assigns the image field immediately.
 */
package com.talreria.bobo.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OpenVipDialog_ViewBinder implements ViewBinder<OpenVipDialog> {
  @Override
  public Unbinder bind(Finder finder, OpenVipDialog target, Object source) {
    return new OpenVipDialogUnbinder<>(target, finder, source);
  }
}
