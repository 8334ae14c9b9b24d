/*
 * Implements ButterKnife's ViewBinder for CitySelectedDialog by passing target, finder and source
 * to CitySelectedDialogUnbinder and returning it.
 */
package com.talreria.bobo.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CitySelectedDialog_ViewBinder implements ViewBinder<CitySelectedDialog> {

  @Override public Unbinder bind(Finder finder, CitySelectedDialog target, Object source) {
    return new CitySelectedDialogUnbinder<>(target, finder, source);
  }
}
