/*
 * Binds an AboutUsActivity by handing the target, finder and source to a new
 * AboutUsActivityUnbinder, which it returns as the Unbinder.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutUsActivity_ViewBinder implements ViewBinder<AboutUsActivity> {
  @Override public Unbinder bind(Finder finder, AboutUsActivity target, Object source) {
    return new AboutUsActivityUnbinder<>(target, finder, source);
  }
}
