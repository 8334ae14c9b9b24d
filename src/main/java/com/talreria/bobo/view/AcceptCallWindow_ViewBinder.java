/*
 * Implements ButterKnife's ViewBinder for AcceptCallWindow by passing target, finder and source to
 * AcceptCallWindowUnbinder and returning it.
 */
package com.talreria.bobo.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AcceptCallWindow_ViewBinder implements ViewBinder<AcceptCallWindow> {

  @Override public Unbinder bind(Finder finder, AcceptCallWindow target, Object source) {
    return new AcceptCallWindowUnbinder<>(target, finder, source);
  }
}
