/*
 * Binds VipActivity's annotated views by returning a VipActivityBinding built from the target,
 * finder and source.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VipActivity_ViewBinder implements ViewBinder<VipActivity> {
  @Override
  public Unbinder bind(final Finder finder, final VipActivity target, Object source) {
    return new VipActivityBinding<>(target, finder, source);
  }
}
