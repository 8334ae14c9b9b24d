/*
 * Binds the wallpaper ViewPager of an AcceptCallWindow when constructed, by looking it up by id in
 * the source, and clears that field again on unbind.
 */
package com.talreria.bobo.view;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class AcceptCallWindowUnbinder<T extends AcceptCallWindow> implements Unbinder {
  protected T target;

  public AcceptCallWindowUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mVpCallWallpaper = finder.findRequiredViewAsType(source, R.id.vp_call_wallpaper, "field 'mVpCallWallpaper'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already nulled and throws, so each instance can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVpCallWallpaper = null;

    this.target = null;
  }
}
