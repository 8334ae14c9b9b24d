/*
 * Gives ButterKnife the binding for CurrentIntelligentThemeActivity: bind returns a new
 * CurrentIntelligentThemeActivityUnbinder built from target, finder and source, used later to
 * unbind.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CurrentIntelligentThemeActivity_ViewBinder
    implements ViewBinder<com.talreria.bobo.activity.CurrentIntelligentThemeActivity> {
  @Override
  public Unbinder bind(Finder finder, com.talreria.bobo.activity.CurrentIntelligentThemeActivity target, Object source) {
    return new CurrentIntelligentThemeActivityUnbinder<>(target, finder, source);
  }
}
