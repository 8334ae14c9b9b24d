/*
 * Fills a GuidanceDialog's five views (two RelativeLayout rows, two TextViews and a CheckBox) by
 * id when constructed. On unbind it clears them in the same order and then releases the target.
 * Because unbind nulls target, the same instance cannot be unbound twice.
 */
package com.talreria.bobo.view;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class GuidanceDialogUnbinder<T extends GuidanceDialog> implements Unbinder {
  protected T target;

  public GuidanceDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup is required and typed, so a missing id or a view of another class stops the
    // binding at this point rather than later at first use.
    target.mRlProtection = finder.findRequiredViewAsType(source, R.id.rl_protection, "field 'mRlProtection'", RelativeLayout.class);
    target.mRlSelfStart = finder.findRequiredViewAsType(source, R.id.rl_self_start, "field 'mRlSelfStart'", RelativeLayout.class);
    target.mTvKnow = finder.findRequiredViewAsType(source, R.id.tv_know, "field 'mTvKnow'", TextView.class);
    target.mTvSetting = finder.findRequiredViewAsType(source, R.id.tv_setting, "field 'mTvSetting'", TextView.class);
    target.mCbNoPrompt = finder.findRequiredViewAsType(source, R.id.cb_no_prompt, "field 'mCbNoPrompt'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reached again after a successful unbind, this throws, because target was set to null at the
    // end of that call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlProtection = null;
    target.mRlSelfStart = null;
    target.mTvKnow = null;
    target.mTvSetting = null;
    target.mCbNoPrompt = null;

    this.target = null;
  }
}
