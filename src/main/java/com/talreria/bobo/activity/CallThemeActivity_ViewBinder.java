/*
 * Binds a CallThemeActivity by passing the target, finder and source to a new
 * CallThemeActivityUnbinder and returning it.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CallThemeActivity_ViewBinder implements ViewBinder<CallThemeActivity> {
  @Override public Unbinder bind(Finder finder, CallThemeActivity target, Object source) {
    return new CallThemeActivityUnbinder<>(target, finder, source);
  }
}
