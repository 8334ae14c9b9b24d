/*
 * Implements ButterKnife's ViewBinder for AdvanceVipDialog by passing target, finder and source to
 * AdvanceVipDialogUnbinder and returning it.
 */
package com.talreria.bobo.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AdvanceVipDialog_ViewBinder implements ViewBinder<AdvanceVipDialog> {

  @Override public Unbinder bind(Finder finder, AdvanceVipDialog target, Object source) {
    return new AdvanceVipDialogUnbinder<>(target, finder, source);
  }
}
