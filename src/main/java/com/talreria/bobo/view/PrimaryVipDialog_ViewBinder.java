/*
 * Binds a PrimaryVipDialog by creating a PrimaryVipDialogUnbinder for the target and source.
 */
package com.talreria.bobo.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrimaryVipDialog_ViewBinder implements ViewBinder<PrimaryVipDialog> {
  @Override
  public Unbinder bind(Finder finder, PrimaryVipDialog target, Object source) {
    return new PrimaryVipDialogUnbinder<>(target, finder, source);
  }
}
