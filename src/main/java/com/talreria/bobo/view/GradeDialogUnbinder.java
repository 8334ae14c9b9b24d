/*
 * Binds a GradeDialog's close image and its quit and encourage buttons by id when constructed, and
 * nulls those fields on unbind.
 */
package com.talreria.bobo.view;

import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class GradeDialogUnbinder<T extends GradeDialog> implements Unbinder {
  protected T target;

  public GradeDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails at construction if the source has no view with that id or the
    // view has another type.
    target.ivClose = finder.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.btnQuit = finder.findRequiredViewAsType(source, R.id.btn_quit, "field 'btnQuit'", Button.class);
    target.btnEncourage = finder.findRequiredViewAsType(source, R.id.btn_encourage, "field 'btnEncourage'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call because the first one leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivClose = null;
    target.btnQuit = null;
    target.btnEncourage = null;

    this.target = null;
  }
}
