/*
 * Binds a CallThemeShowActivity by handing the target, finder and source to a new
 * CallThemeShowActivityUnbinder, which it returns as the Unbinder.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CallThemeShowActivity_ViewBinder implements ViewBinder<CallThemeShowActivity> {
  @Override public Unbinder bind(Finder finder, CallThemeShowActivity target, Object source) {
    return new CallThemeShowActivityUnbinder<>(target, finder, source);
  }
}
