/*
 * Looks up the six views of a SpeedupAdapter row by id and stores them in the holder's fields.
 * unbind later sets those fields to null, so the holder stops referencing the views.
 */
package com.talreria.bobo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class SpeedupViewHolderBinder<T extends SpeedupAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public SpeedupViewHolderBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // These are required lookups: a missing id or a view of another class fails here, with the
    // quoted field name in the message.
    target.mIvIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvDeleteAdvice = finder.findRequiredViewAsType(source, R.id.tv_delete_advice, "field 'mTvDeleteAdvice'", TextView.class);
    target.mTvAppSize = finder.findRequiredViewAsType(source, R.id.tv_app_size, "field 'mTvAppSize'", TextView.class);
    target.mTvLastUpdateTime = finder.findRequiredViewAsType(source, R.id.tv_last_update_time, "field 'mTvLastUpdateTime'", TextView.class);
    target.mBtnUninstall = finder.findRequiredViewAsType(source, R.id.btn_uninstall, "field 'mBtnUninstall'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvIcon = null;
    target.mTvName = null;
    target.mTvDeleteAdvice = null;
    target.mTvAppSize = null;
    target.mTvLastUpdateTime = null;
    target.mBtnUninstall = null;

    this.target = null;
  }
}
