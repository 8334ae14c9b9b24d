/*
 * Creates an IntermediateVipDialog's binding by building its unbinder, which assigns the views
 * immediately.
 */
package com.talreria.bobo.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IntermediateVipDialog_ViewBinder implements ViewBinder<IntermediateVipDialog> {
  @Override
  public Unbinder bind(Finder finder, IntermediateVipDialog target, Object source) {
    return new IntermediateVipDialogUnbinder<>(target, finder, source);
  }
}
