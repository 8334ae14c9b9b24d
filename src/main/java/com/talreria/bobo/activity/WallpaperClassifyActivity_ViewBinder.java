/*
 * Supplies the ButterKnife ViewBinder for WallpaperClassifyActivity: each bind call builds a new
 * WallpaperClassifyActivityBinding over the target and source and returns it as the Unbinder.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WallpaperClassifyActivity_ViewBinder implements ViewBinder<WallpaperClassifyActivity> {
  @Override
  public Unbinder bind(Finder finder, WallpaperClassifyActivity target, Object source) {
    return new WallpaperClassifyActivityBinding<WallpaperClassifyActivity>(target, finder, source);
  }
}
