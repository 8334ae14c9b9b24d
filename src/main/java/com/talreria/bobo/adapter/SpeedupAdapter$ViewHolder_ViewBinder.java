/*
 * ButterKnife view binder for SpeedupAdapter.ViewHolder: bind returns a new
 * SpeedupViewHolderBinder built from the target holder, the finder and the source.
 */
package com.talreria.bobo.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SpeedupAdapter$ViewHolder_ViewBinder implements ViewBinder<SpeedupAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SpeedupAdapter.ViewHolder target, Object source) {
    return new SpeedupViewHolderBinder<>(target, finder, source);
  }
}
