/*
 * Creates the binding for an IntelligentThemeDialog by constructing its unbinder, which fills the
 * dialog's view fields at once and later clears them.
 */
package com.talreria.bobo.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IntelligentThemeDialog_ViewBinder implements ViewBinder<IntelligentThemeDialog> {
  @Override
  public Unbinder bind(Finder finder, IntelligentThemeDialog target, Object source) {
    return new IntelligentThemeDialogUnbinder<>(target, finder, source);
  }
}
