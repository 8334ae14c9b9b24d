/*
 * Butter Knife view binder for SpeedUpActivity: bind passes target, finder and source to
 * SpeedUpActivityBinding and returns that instance as the Unbinder.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SpeedUpActivity_ViewBinder implements ViewBinder<SpeedUpActivity> {
  @Override
  public Unbinder bind(Finder finder, SpeedUpActivity target, Object source) {
    return new SpeedUpActivityBinding<>(target, finder, source);
  }
}
