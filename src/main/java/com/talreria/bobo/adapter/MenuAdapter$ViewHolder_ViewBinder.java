/*
 * ButterKnife view binder for MenuAdapter.ViewHolder: bind returns a new MenuViewHolderBinder
 * built from the target holder, the finder and the source.
 */
package com.talreria.bobo.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MenuAdapter$ViewHolder_ViewBinder implements ViewBinder<MenuAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MenuAdapter.ViewHolder target, Object source) {
    return new MenuViewHolderBinder<>(target, finder, source);
  }
}
