/*
 * Fills a CitySelectedDialog's province NumberPickerView, city RecyclerView and complete button by
 * id in the source when constructed. On unbind it nulls all three fields, then drops its own
 * target reference.
 */
package com.talreria.bobo.view;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class CitySelectedDialogUnbinder<T extends CitySelectedDialog> implements Unbinder {
  protected T target;

  public CitySelectedDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup also checks the view's type, so an id bound to a different view class fails
    // here.
    target.mNvProvince = finder.findRequiredViewAsType(source, R.id.nv_province, "field 'mNvProvince'", NumberPickerView.class);
    target.mRvCity = finder.findRequiredViewAsType(source, R.id.rv_city, "field 'mRvCity'", RecyclerView.class);
    target.mBtnComplete = finder.findRequiredViewAsType(source, R.id.btn_complete, "field 'mBtnComplete'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The null check is what rejects a second unbind, since the last step below clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNvProvince = null;
    target.mRvCity = null;
    target.mBtnComplete = null;

    // Clearing target last means the fields above are always nulled before the instance is marked
    // as unbound.
    this.target = null;
  }
}
