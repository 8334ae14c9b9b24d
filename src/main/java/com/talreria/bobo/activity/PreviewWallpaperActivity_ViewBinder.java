/*
 * Butter Knife view binder for PreviewWallpaperActivity: bind passes target, finder and source to
 * PreviewWallpaperActivityBinding and returns that instance as the Unbinder.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PreviewWallpaperActivity_ViewBinder implements ViewBinder<PreviewWallpaperActivity> {
  @Override
  public Unbinder bind(Finder finder, PreviewWallpaperActivity target, Object source) {
    return new PreviewWallpaperActivityBinding<>(target, finder, source);
  }
}
