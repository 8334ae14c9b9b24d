/*
 * Binds an OpenVipSucceedDialog by constructing its unbinder, which looks up both views at once.
 */
package com.talreria.bobo.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OpenVipSucceedDialog_ViewBinder implements ViewBinder<OpenVipSucceedDialog> {
  @Override
  public Unbinder bind(Finder finder, OpenVipSucceedDialog target, Object source) {
    return new OpenVipSucceedDialogUnbinder<>(target, finder, source);
  }
}
