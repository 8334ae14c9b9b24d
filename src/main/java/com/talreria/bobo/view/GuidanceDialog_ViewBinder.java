/*
 * Implements ButterKnife's ViewBinder for GuidanceDialog by passing target, finder and source to
 * GuidanceDialogUnbinder and returning it.
 */
package com.talreria.bobo.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GuidanceDialog_ViewBinder implements ViewBinder<GuidanceDialog> {

  @Override public Unbinder bind(Finder finder, GuidanceDialog target, Object source) {
    return new GuidanceDialogUnbinder<>(target, finder, source);
  }
}
