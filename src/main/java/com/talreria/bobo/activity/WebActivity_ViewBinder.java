/*
 * Lets ButterKnife bind WebActivity by building a WebActivityBinding for the target and source and
 * returning it as the Unbinder.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebActivity_ViewBinder implements ViewBinder<WebActivity> {
  @Override
  public Unbinder bind(Finder finder, WebActivity target, Object source) {
    return new WebActivityBinding<WebActivity>(target, finder, source);
  }
}
