/*
 * Implements ButterKnife's ViewBinder for GradeDialog by passing target, finder and source to
 * GradeDialogUnbinder and returning it.
 */
package com.talreria.bobo.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GradeDialog_ViewBinder implements ViewBinder<GradeDialog> {

  @Override public Unbinder bind(Finder finder, GradeDialog target, Object source) {
    return new GradeDialogUnbinder<>(target, finder, source);
  }
}
