/*
 * Fills an IntelligentThemeDialog's theme RecyclerView and its complete and cancel buttons by id
 * when constructed, and clears all three on unbind. The dialog's constructor relies on these
 * fields being set before it attaches the adapter and click listeners.
 */
package com.talreria.bobo.view;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class IntelligentThemeDialogUnbinder<T extends IntelligentThemeDialog> implements Unbinder {
  protected T target;

  public IntelligentThemeDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Required, typed lookups: a missing id or a mismatched view class fails here.
    target.mRvIntelligentTheme = finder.findRequiredViewAsType(source, R.id.rv_intelligent_theme, "field 'mRvIntelligentTheme'", RecyclerView.class);
    target.mBtnComplete = finder.findRequiredViewAsType(source, R.id.btn_complete, "field 'mBtnComplete'", Button.class);
    target.mBtnCancle = finder.findRequiredViewAsType(source, R.id.btn_cancle, "field 'mBtnCancle'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, since the first leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvIntelligentTheme = null;
    target.mBtnComplete = null;
    target.mBtnCancle = null;

    this.target = null;
  }
}
