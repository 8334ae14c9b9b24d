/*
 * Gives ButterKnife the binding for CurrentThemeActivity: bind returns a new
 * CurrentThemeActivityUnbinder from target, finder and source, later used to unbind.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CurrentThemeActivity_ViewBinder implements ViewBinder<com.talreria.bobo.activity.CurrentThemeActivity> {
  @Override
  public Unbinder bind(Finder finder, com.talreria.bobo.activity.CurrentThemeActivity target,
      Object source) {
    return new CurrentThemeActivityUnbinder<>(target, finder, source);
  }
}
