/*
 * Binds a CallWallpaperPreviewActivity by handing the target, finder and source to a new
 * CallWallpaperPreviewActivityUnbinder and returning it as the Unbinder.
 */
package com.talreria.bobo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CallWallpaperPreviewActivity_ViewBinder implements ViewBinder<CallWallpaperPreviewActivity> {
  @Override public Unbinder bind(Finder finder, CallWallpaperPreviewActivity target, Object source) {
    return new CallWallpaperPreviewActivityUnbinder<>(target, finder, source);
  }
}
