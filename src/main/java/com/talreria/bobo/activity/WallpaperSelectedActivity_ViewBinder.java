/*
 * Supplies the ButterKnife ViewBinder for WallpaperSelectedActivity: each bind call builds a new
 * WallpaperSelectedActivityBinding over the target and source and returns it as the Unbinder.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WallpaperSelectedActivity_ViewBinder implements ViewBinder<WallpaperSelectedActivity> {
  @Override
  public Unbinder bind(Finder finder, WallpaperSelectedActivity target, Object source) {
    return new WallpaperSelectedActivityBinding<WallpaperSelectedActivity>(target, finder, source);
  }
}
