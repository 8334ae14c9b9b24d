package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public final class VipActivity_ViewBinder implements butterknife.internal.a<VipActivity> {
  @Override
  public Unbinder a(final Finder finder, final VipActivity target, Object source) {
    return new VipActivityBinding<>(target, finder, source);
  }
}
