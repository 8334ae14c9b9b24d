/*
 * Butter Knife view binder for CustomThemeActivity: bind passes target, finder and source to
 * CustomThemeActivityBinding and returns that instance as the Unbinder.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CustomThemeActivity_ViewBinder implements ViewBinder<CustomThemeActivity> {
  @Override
  public Unbinder bind(Finder finder, CustomThemeActivity target, Object source) {
    return new CustomThemeActivityBinding<>(target, finder, source);
  }
}
